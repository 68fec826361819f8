/*
 * Same role as the text handler, but for loopj's byte callbacks. Each callback decodes the body
 * with the handler's charset through loopj's TextHttpResponseHandler.getResponseString and
 * forwards the text along with the request read from the tag. The failure form keeps the throwable
 * and the body text but drops the status and headers.
 */
package cn.dorronex.gs.frameworklib.controller.http.filebase;

import cn.dorronex.gs.frameworklib.model.request.HttpRequest;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * ClassName: AsyncHttpResponseHandler<br>
 * Function: 以字符串返回响应的处理类（旧的回调形式），用于base.AsyncHttpClient<br>
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    /** AsyncHttpClient发送前设置的请求；强引用保存，父类的tag是弱引用 */
    private Object tag;

    public abstract void onSuccess(int statusCode, String response, HttpRequest httpRequest);

    public abstract void onFailure(Throwable throwable, String response, HttpRequest httpRequest);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body is passed on as a null string.
        onSuccess(statusCode, TextHttpResponseHandler.getResponseString(responseBody, getCharset()),
                (HttpRequest) getTag());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable throwable) {
        // The status code and headers are dropped here, so subclasses see only the throwable, the
        // body text and the request.
        onFailure(throwable, TextHttpResponseHandler.getResponseString(responseBody, getCharset()),
                (HttpRequest) getTag());
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
