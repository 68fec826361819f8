/*
 * Adapts loopj's text handler so that subclasses receive the sent HttpRequest with every result.
 * loopj's success and failure callbacks read the tag and pass it on to the abstract overloads. The
 * tag overrides keep a plain field, so the request lives as long as the handler does.
 */
package cn.dorronex.gs.frameworklib.controller.http.base;

import cn.dorronex.gs.frameworklib.model.request.HttpRequest;

import cz.msebera.android.httpclient.Header;

/**
 * ClassName: TextHttpResponseHandler<br>
 * Function: 以字符串返回响应的处理类，回调带上发送的HttpRequest<br>
 * <p>请求超时时onFailure收到SocketTimeoutException</p>
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {
    /** AsyncHttpClient发送前设置的请求；强引用保存，父类的tag是弱引用 */
    private Object tag;

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString,
                                   HttpRequest httpRequest);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable throwable, HttpRequest httpRequest);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // The tag is cast to HttpRequest; it is null if no client call set it, and the cast throws
        // if some other kind of object was stored.
        onSuccess(statusCode, headers, responseString, (HttpRequest) getTag());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        // Failures carry the same request as successes, read from the same tag.
        onFailure(statusCode, headers, responseString, throwable, (HttpRequest) getTag());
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
