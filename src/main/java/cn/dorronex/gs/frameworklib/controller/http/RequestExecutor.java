/*
 * Builds and sends one asynchronous HTTP request from an HttpRequest with itself as response
 * handler, so the inherited onSuccess and onFailure report the outcome to the callback. A POST
 * carrying files goes out as multipart RequestParams holding files and parameters; a POST without
 * files becomes a UTF-8 url-encoded form sent with the request's headers and content type; every
 * other method is sent as a GET with the parameters in RequestParams.
 */
package cn.dorronex.gs.frameworklib.controller.http;

import cn.dorronex.gs.frameworklib.controller.http.base.AsyncHttpClient;
import cn.dorronex.gs.frameworklib.controller.http.base.RequestParams;
import cn.dorronex.gs.frameworklib.model.request.HttpMethod;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.result.TransferCallback;
import cn.dorronex.gs.frameworklib.util.NetworkUtil;
import cn.dorronex.gs.frameworklib.view.base.BaseApplication;

import com.frame.foreign.Logs;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ClassName: RequestExecutor<br>
 * Function: 请求执行器<br>
 */
public class RequestExecutor extends AsyncResponseHandler {
    public RequestExecutor(TransferCallback callback){
        super(callback);
    }

    public void execute(HttpRequest httpRequest){
        try{
            request = httpRequest;
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient(httpRequest);
            // Only timeouts above 10000 are applied; 8000 or exactly 10000 leave the client as
            // created, while 15000 replaces its timeout.
            if(httpRequest.getTimeOut() > 10000){
                asyncHttpClient.setTimeout(httpRequest.getTimeOut());
            }
            Map<String , String> params = httpRequest.getParams();
            // Any method other than POST falls through to the GET branch.
            if(httpRequest.getMethod() == HttpMethod.POST){
                // A non-empty file map selects multipart even if every file in it is later
                // skipped.
                if(httpRequest.getFiles() != null && httpRequest.getFiles().size() > 0){
                    RequestParams requestParams = new RequestParams();
                    /** 添加要发送的文件 */
                    for(String key : httpRequest.getFiles().keySet()){
                        // Keys mapped to null lists are skipped and files that do not exist are
                        // dropped without notice; several files under one key are each put under
                        // that same key.
                        if(httpRequest.getFiles().get(key) != null){
                            for(File f : httpRequest.getFiles().get(key)){
                                if(f.exists()){
                                    requestParams.put(key , f);
                                }
                            }
                        }
                    }
                    /** 添加请求参数 */
                    if(httpRequest.getParams() != null && httpRequest.getParams().size() > 0){
                        for(String key : httpRequest.getParams().keySet()){
                            requestParams.put(key , httpRequest.getParams().get(key));
                        }
                    }
                    // Only the multipart branch logs the request before sending.
                    logRequest(httpRequest.getRequestId() , httpRequest , requestParams.toString());
                    asyncHttpClient.post(httpRequest.getRequestId() , httpRequest.getUrl(),
                            requestParams, this);
                }else{
                    /** 添加请求参数 */
                    List<NameValuePair> paramList = new ArrayList<>();
                    if(params != null){
                        for(String key : params.keySet()){
                            NameValuePair basicNameValuePair = new BasicNameValuePair(key,
                                    params.get(key));
                            paramList.add(basicNameValuePair);
                        }
                    }
                    // With a null or empty parameter map the form body is empty; UTF-8 governs how
                    // keys and values are percent-encoded.
                    UrlEncodedFormEntity requestParams = new UrlEncodedFormEntity(paramList ,
                            "UTF-8");
                    // getContentType must be non-null here; otherwise the exception reaches the
                    // catch below and is reported as a failure.
                    asyncHttpClient.post(httpRequest.getRequestId() , httpRequest.getUrl() ,
                            httpRequest.getHeaders() , requestParams ,
                            httpRequest.getContentType().getTypeName() , this);
                }

            }else {
                RequestParams requestParams = new RequestParams();
                if(params != null){
                    for(String key : params.keySet()){
                        requestParams.put(key , params.get(key));
                    }
                }
                asyncHttpClient.get(httpRequest.getRequestId() , httpRequest.getUrl() ,
                        httpRequest.getHeaders() , requestParams , this);
            }
        }catch (Exception e){
            // A failure while building the request is logged and reported through onFailure.
            Logs.logE(e);
            // Unless e is a SocketTimeoutException, the callback receives the network error text
            // with null response data.
            onFailure(e, null, httpRequest);
        }
    }

    /**
     * Logs network type and subtype from NetworkUtil with URL, method and parameter text, tagged
     * with the request id.
     */
    public void logRequest(String tag , HttpRequest httpRequest , String params){
        Logs.logI(tag, "jsonData request.init , nettype:" +
                NetworkUtil.getNetworkType(BaseApplication.getInstance()) + " " +NetworkUtil.getNetworkSubtype(BaseApplication.getInstance()) +
                ", request Url: " + httpRequest.getUrl() + "\nrequest method: " +
                httpRequest.getMethod()+"\nparams: " + params );
    }
}
