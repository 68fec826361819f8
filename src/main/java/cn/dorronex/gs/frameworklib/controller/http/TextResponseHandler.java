/*
 * Response handler for text bodies that wraps each outcome in an HttpResult for a TransferCallback
 * and, after a successful callback, may store the body in the file cache. A response whose only
 * header is iscache=true counts as already cached: the cursor is marked paused and the body is
 * never written back. The key comes from getCacheKey, which subclasses can override, and
 * CacheWriterImpl performs the write on a CacheTask thread.
 */
package cn.dorronex.gs.frameworklib.controller.http;

import android.text.TextUtils;

import cn.dorronex.gs.frameworklib.controller.cache.CacheWriterImpl;
import cn.dorronex.gs.frameworklib.controller.http.base.TextHttpResponseHandler;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.result.Cursor;
import cn.dorronex.gs.frameworklib.model.result.HttpResult;
import cn.dorronex.gs.frameworklib.model.result.TransferCallback;

import cz.msebera.android.httpclient.Header;

import java.net.SocketTimeoutException;

/**
 * ClassName: TextResponseHandler<br>
 * Function: 文本字符串数据的response处理类，用于在请求执行后返回请求数据，此类对数据不进行
 * 处理，直接回调给用户<br>
 * <p>用于提供网络请求错误时的解释错误信息，可以根据实际应用做相应的更改</p>
 */
public abstract class TextResponseHandler extends TextHttpResponseHandler {
    /** 时间超时提醒 */
    public String timeoutMessage = "网络请求超时，请检查网络后重试！";
    /** 网络连接失败提醒 */
    public String networkErrorMessage = "当前网络信号貌似不太好哟，请检查网络后重试！";
    /** 对外回调 */
    protected TransferCallback listener;
    protected HttpRequest request;

    public TextResponseHandler(TransferCallback listener){
        this.listener = listener;
    }

    /**
     * 获取缓存Key，子类可重写此方法来自定义缓存
     * @param httpRequest 请求体
     * @return 返回一个缓存Key
     */
    protected String getCacheKey(HttpRequest httpRequest){
        // Two requests that build the same key share one cache file.
        return httpRequest.buildCacheKey();
    }

    /**
     * 向缓存中添加数据
     * @param data 数据
     * @param path 缓存Key
     */
    private void saveToCache(String data , String path){
        CacheWriterImpl.getInstance().saveCache(path, data);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable , HttpRequest httpRequest) {
        HttpResult httpResult = new HttpResult(httpRequest.getRequestId());
        httpResult.setRequestCode(httpRequest.getRequestCode());
        httpResult.setTag(httpRequest.getTag());
        httpResult.setCode(statusCode);
        httpResult.setData(responseString);
        httpResult.setLocation(httpRequest.getUrl());
        httpResult.setHeaders(headers);
        // A timeout overrides the status code with 408, which ResponseHandler.getErrorMessage maps
        // to its timeout text; other failures keep statusCode.
        if(throwable instanceof SocketTimeoutException){
            httpResult.setContent(timeoutMessage);
            httpResult.setCode(408);
        }else{
            httpResult.setContent(networkErrorMessage);
        }
        /** 通知请求失败 */
        if(listener != null){
            listener.onComplete(httpResult);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString,
                          HttpRequest httpRequest) {
        boolean iscache = false;
        // Exactly one header is required; a response carrying iscache=true alongside other headers
        // counts as fresh.
        if(headers != null && headers.length == 1 && headers[0].getValue().equals("true") &&
                headers[0].getName().equals("iscache")){
            iscache = true;
        }
        HttpResult httpResult = new HttpResult(httpRequest.getRequestId());
        httpResult.setRequestCode(httpRequest.getRequestCode());
        httpResult.setTag(httpRequest.getTag());
        httpResult.setCode(statusCode);
        httpResult.setData(responseString);
        httpResult.setLocation(httpRequest.getUrl());
        httpResult.setHeaders(headers);

        Cursor cursor = new Cursor();
        // The paused flag carries the iscache result to the listener.
        cursor.setPaused(iscache);
        if(listener != null){
            cursor = listener.onResult(httpResult , cursor);
            /**
             * onResult返回null或索引为0、1的Cursor时，若数据不是来自缓存，
             * 则按请求的设置把数据写入缓存
             */
            if(cursor != null){
                // A write needs cursor index 0 or 1, or a null return, which
                // ResponseHandler.onResult gives when processing fails or throws; index 2, for
                // example, writes nothing. Both paths also need the request field set,
                // getCancelled true and data not from cache.
                if(cursor.getCurrentIndex() == 0 || cursor.getCurrentIndex() == 1){
                    if(request != null && request.getCancelled() && !iscache){
                        // The raw body is cached, not anything the listener derived from it.
                        cacheResponse(httpResult.getData());
                    }
                }
            }else{
                if(request != null && request.getCancelled() && !iscache){
                    cacheResponse(httpResult.getData());
                }
            }
        }
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        super.onProgress(currentSize, totalSize);
        // Base progress handling runs first, then the listener is told.
        if(listener != null){
            listener.onProgress(currentSize, totalSize);
        }
    }

    /**
     * 将非空的响应数据写入缓存
     */
    public void cacheResponse(String response){
        // Null or empty bodies are skipped, and the key is built from the stored request field,
        // not the callback's httpRequest argument.
        if(!TextUtils.isEmpty(response)){
            saveToCache(response , getCacheKey(request));
        }
    }
}
