/*
 * Base response handler that turns a finished HTTP call into an HttpResult, copying request id,
 * request code, tag and URL from the HttpRequest, and reports it to a TransferCallback: failures
 * through onComplete, successes through onResult. The two message fields are public, so callers
 * can replace the text used for timeouts and other network errors.
 */
package cn.dorronex.gs.frameworklib.controller.http;

import cn.dorronex.gs.frameworklib.controller.http.filebase.AsyncHttpResponseHandler;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.result.Cursor;
import cn.dorronex.gs.frameworklib.model.result.HttpResult;
import cn.dorronex.gs.frameworklib.model.result.TransferCallback;

import java.net.SocketTimeoutException;

/**
 * ClassName: AsyncResponseHandler<br>
 * Function: 响应处理类<br>
 */
public abstract class AsyncResponseHandler extends AsyncHttpResponseHandler {
    /** 时间超时提醒 */
    public String timeoutMessage = "网络请求超时，请检查网络后重试！";
    /** 网络连接失败提醒 */
    public String networkErrorMessage = "当前网络信号貌似不太好哟，请检查网络后重试！";

    protected HttpRequest request;
    /** 对外回调 */
    protected TransferCallback listener;

    public AsyncResponseHandler(TransferCallback listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Throwable throwable, String responseString , HttpRequest httpRequest) {
        // No status code is set on failure, and responseString is stored as data; RequestExecutor
        // passes null when building the request fails, so data stays null then.
        HttpResult httpResult = new HttpResult(httpRequest.getRequestId());
        httpResult.setRequestCode(httpRequest.getRequestCode());
        httpResult.setTag(httpRequest.getTag());
        httpResult.setData(responseString);
        httpResult.setLocation(httpRequest.getUrl());
        // Only a SocketTimeoutException picks the timeout text; any other throwable, including
        // null, gets the network error text.
        if(throwable instanceof SocketTimeoutException){
            httpResult.setContent(timeoutMessage);
        }else{
            httpResult.setContent(networkErrorMessage);
        }
        /** 通知请求失败 */
        if(listener != null){
            listener.onComplete(httpResult);
        }
    }

    @Override
    public void onSuccess(int statusCode, String response , HttpRequest httpRequest) {
        HttpResult httpResult = new HttpResult(httpRequest.getRequestId());
        httpResult.setRequestCode(httpRequest.getRequestCode());
        httpResult.setTag(httpRequest.getTag());
        httpResult.setCode(statusCode);
        httpResult.setData(response);
        httpResult.setLocation(httpRequest.getUrl());

        // The cursor is never paused here, and the value onResult returns is ignored, so this path
        // writes no cache.
        Cursor cursor = new Cursor();
        cursor.setPaused(false);
        if(listener != null){
            listener.onResult(httpResult , cursor);
        }
    }
}
