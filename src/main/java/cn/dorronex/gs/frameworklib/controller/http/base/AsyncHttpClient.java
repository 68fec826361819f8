/*
 * Holds one loopj client for one HttpRequest. Every send method first stores the request as the
 * handler's tag, so the response callbacks can read it back, and then hands the call to loopj with
 * a null Context. The timeout and retry setters only change this wrapper's own client, so they
 * must be called before a send to have any effect on it.
 */
package cn.dorronex.gs.frameworklib.controller.http.base;

import android.content.Context;

import cn.dorronex.gs.frameworklib.model.request.HttpRequest;

import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

/**
 * ClassName: AsyncHttpClient<br>
 * Function: 发送一个HttpRequest的客户端，由android-async-http执行请求<br>
 * <p>发送前把HttpRequest作为tag交给响应处理类，回调时处理类从tag取回请求；
 * 回调在创建处理类的线程（UI线程）执行</p>
 */
public class AsyncHttpClient {
    /**
     * Each wrapper has its own loopj client, so settings made here never reach other requests.
     */
    private final com.loopj.android.http.AsyncHttpClient client =
            new com.loopj.android.http.AsyncHttpClient();
    private final HttpRequest httpRequest;

    public AsyncHttpClient(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    /**
     * 连接和读取超时，单位毫秒
     */
    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    /**
     * 最大重试次数和两次重试之间的等待时间（毫秒）
     */
    public void setMaxRetriesAndTimeout(int retries, int timeout) {
        client.setMaxRetriesAndTimeout(retries, timeout);
    }

    /**
     * 以multipart（有文件时）或表单方式提交params
     */
    public void post(String requestId, String url, RequestParams params,
                     ResponseHandlerInterface handler) {
        // The tag is set before the call starts so it is already there when any callback runs.
        handler.setTag(httpRequest);
        // The cast to Context picks loopj's Context overload of post, since a bare null would not
        // tell the overloads apart.
        client.post((Context) null, url, params, handler);
    }

    public void post(String requestId, String url, Header[] headers, HttpEntity entity,
                     String contentType, ResponseHandlerInterface handler) {
        handler.setTag(httpRequest);
        client.post(null, url, headers, entity, contentType, handler);
    }

    public void put(String requestId, String url, Header[] headers, HttpEntity entity,
                    String contentType, ResponseHandlerInterface handler) {
        handler.setTag(httpRequest);
        client.put(null, url, headers, entity, contentType, handler);
    }

    /**
     * params拼接到url的查询串中
     */
    public void get(String requestId, String url, Header[] headers, RequestParams params,
                    ResponseHandlerInterface handler) {
        handler.setTag(httpRequest);
        client.get(null, url, headers, params, handler);
    }
}
