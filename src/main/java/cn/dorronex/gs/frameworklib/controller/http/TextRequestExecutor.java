/*
 * Turns an HttpRequest into an android-async-http call, and this same object then receives the
 * response. send stores the request in the inherited request field and wraps it in an
 * AsyncHttpClient, which tags this handler with it before each call. send then logs the call and
 * picks a body: multipart RequestParams for a POST with files, UTF-8 JSON bytes or a URL-encoded
 * form for POST and PUT, and params for every other method. Results come back through the
 * TextResponseHandler callbacks of this object, so a second send on the same executor overwrites
 * the stored request. A failure while building the call is reported through onFailure with status
 * 0.
 */
package cn.dorronex.gs.frameworklib.controller.http;

import cn.dorronex.gs.frameworklib.model.request.ContentType;
import cn.dorronex.gs.frameworklib.model.request.HttpMethod;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.result.TransferCallback;
import cn.dorronex.gs.frameworklib.util.NetworkUtil;
import cn.dorronex.gs.frameworklib.controller.http.base.AsyncHttpClient;
import cn.dorronex.gs.frameworklib.controller.http.base.RequestParams;
import cn.dorronex.gs.frameworklib.view.base.BaseApplication;

import com.frame.foreign.Logs;

import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The callback goes to TextResponseHandler, which is where the success and failure callbacks of
 * this handler end up.
 */
public class TextRequestExecutor extends TextResponseHandler {
    public TextRequestExecutor(TransferCallback callback) {
        super(callback);
    }

    /**
     * Stores the request on the handler first so the response callbacks can read it, then picks
     * the body format from method, files and content type.
     */
    public void send(final HttpRequest request) {
        try {
            this.request = request;
            // A new client is built for every send, so the timeout and retry settings below never
            // carry over from one request to the next.
            AsyncHttpClient client = new AsyncHttpClient(request);
            // The client's own timeout is kept unless the request asks for more than 10 seconds;
            // only then are the timeout and the limit of 3 retries applied.
            if(request.getTimeOut() > 10*1000){
                client.setTimeout(request.getTimeOut());
                client.setMaxRetriesAndTimeout(3,request.getTimeOut());
            }
            Map<String,String> params = request.getParams();
            // String.valueOf turns a null map into the text "null", so logging never throws on
            // missing params.
            String paramsStr = String.valueOf(params);
            logRequest(request.getRequestId(),request,paramsStr);

            if (request.getMethod() == HttpMethod.POST) {
                // Any file forces a multipart post, whatever the content type. Null file lists and
                // files that do not exist are skipped without notice.
                if(request.getFiles() != null && request.getFiles().size() > 0){//如果有文件,则走multi
                    RequestParams param = new RequestParams();
                    // Each key may list several files, and every existing one is put under that
                    // same key.
                    for(String key : request.getFiles().keySet()){
                        if(request.getFiles().get(key) != null)
                            for(File file : request.getFiles().get(key)){
                                if(file.exists()) param.put(key,file);
                            }
                    }
                    // Plain params are added as extra parts next to the files, so one multipart
                    // body carries both.
                    if(request.getParams()!=null && request.getParams().size()>0){
                        for(String key : request.getParams().keySet()){
                            param.add(key, request.getParams().get(key));
                        }
                    }
                    // This overload takes no headers, so the request's headers are not passed on
                    // the multipart path.
                    client.post(request.getRequestId(), request.getUrl(), param, this);
                }else if(request.getContentType() == ContentType.TYPE_JSON){
                    // The JSON body is sent as UTF-8 bytes, ignoring the params map.
                    ByteArrayEntity entity = new ByteArrayEntity(request.getJsonBody().getJsonText().getBytes("UTF-8"));
                    // A null JSON body throws on the line above and ends in the catch block as a
                    // failure with status 0.
                    client.post(request.getRequestId(), request.getUrl(),request.getHeaders(), entity,request.getContentType().getTypeName(), this);
                }else {
                    List<BasicNameValuePair> data= new ArrayList<>();
                    if(params!=null){
                        for(String str : params.keySet()){
                            // Each map entry becomes one form pair, in the map's iteration order.
                            data.add(new BasicNameValuePair(str,params.get(str)));
                        }
                    }
                    // A null params map gives an empty form body rather than an error.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data,"UTF-8");
                    client.post(request.getRequestId(), request.getUrl(),request.getHeaders(),entity,request.getContentType().getTypeName(), this);
                }
            } else if(request.getMethod() == HttpMethod.PUT){
                // PUT has no file branch, so files attached to a PUT request are not sent.
                if(request.getContentType() == ContentType.TYPE_JSON){
                    ByteArrayEntity entity = new ByteArrayEntity(request.getJsonBody().getJsonText().getBytes("UTF-8"));
                    client.put(request.getRequestId(), request.getUrl(),request.getHeaders(), entity,request.getContentType().getTypeName(), this);
                }else {
                    List<BasicNameValuePair> data= new ArrayList<>();
                    if(params!=null){
                        for(String str : params.keySet()){
                            data.add(new BasicNameValuePair(str,params.get(str)));
                        }
                    }
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data,"UTF-8");
                    client.put(request.getRequestId(), request.getUrl(),request.getHeaders(), entity,request.getContentType().getTypeName(), this);
                }
            } else {
                // Every method other than POST and PUT goes through client.get, which takes the
                // params as a RequestParams.
                RequestParams param = new RequestParams();
                if(params!=null){
                    for(String str : params.keySet()){
                        param.put(str,params.get(str));
                    }
                }
                // Unlike the multipart POST, this path passes the request's headers along with the
                // params.
                client.get(request.getRequestId(), request.getUrl(),request.getHeaders(), param, this);
            }
        } catch (Exception e) {
            // Any failure while building or sending, including an encoding error, is logged and
            // reported to the callback as a failed request.
            Logs.logE(e);
            // Status 0 with null headers and body marks a local failure, not a server reply. The
            // request is passed directly because the handler's tag is set only once a client call
            // has begun, and an exception may come earlier.
            onFailure(0, null, null, e, request);
        }
    }

    /**
     * Builds one log entry from the active network's type and subtype, the URL, the method and the
     * params text, and logs it at info level with requestId as the log tag.
     */
    public void logRequest(String requestId, HttpRequest request,String params) {
        String logInfo = "jsonData request.init "
                + ", nettype:" + NetworkUtil.getNetworkType(BaseApplication.getInstance()) + " " + NetworkUtil.getNetworkSubtype(BaseApplication.getInstance())
                + ", request Url: " + request.getUrl()
                + "\nrequest method: " + request.getMethod() + "\nparams: " + params;
        Logs.logI(requestId, logInfo);
    }
}
