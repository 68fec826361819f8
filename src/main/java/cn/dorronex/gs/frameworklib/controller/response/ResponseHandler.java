/*
 * Base TransferCallback that sends requests through the RequestDispatcherImpl singleton and turns
 * outcomes into application-wide events. On success, onResult has the four-argument execute
 * process the raw data and, when it reports success, dispatches the returned object through
 * BaseApplication.dispatchData; transport failures and processing errors end in onComplete, which
 * dispatches through BaseApplication.dispatchFailure. onData, getErrorMessage and onProgress can
 * be overridden.
 */
package cn.dorronex.gs.frameworklib.controller.response;

import android.text.TextUtils;

import cn.dorronex.gs.frameworklib.controller.RequestDispatcherImpl;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.result.Cursor;
import cn.dorronex.gs.frameworklib.model.result.HttpResult;
import cn.dorronex.gs.frameworklib.model.result.TransferCallback;
import cn.dorronex.gs.frameworklib.view.base.BaseApplication;

import com.frame.foreign.Logs;

/**
 * ClassName: ResponseHandler<br>
 * Function: 用于发送网络请求的封装点<br>
 * <p>1、负责网络请求的发送<br>
 * 2、负责在网络请求没有失败之后，向controller类发送结果数据<br>
 * </p>
 */
public abstract class ResponseHandler implements TransferCallback {

    /**
     * 通过sendMultipartRequest发送请求
     * @param httpRequest
     */
    public void execute(HttpRequest httpRequest) {
        // Goes through the dispatcher's sendMultipartRequest, which sends with TextRequestExecutor.
        RequestDispatcherImpl.getInstance().sendMultipartRequest(httpRequest , this);
    }

    /**
     * 通过sendRequest发送请求
     * @param httpRequest
     */
    public void executeCached(HttpRequest httpRequest){
        // Uses sendRequest, which the dispatcher serves with RequestExecutor.
        RequestDispatcherImpl.getInstance().sendRequest(httpRequest , this);
    }

    /**
     * 处理成功的网络请求数据
     * @param requestCode
     * @param tag
     */
    public void onData(int requestCode , Object tag) {}

    /**
     * 网络框架回调接口，处理请求出现错误时的情况
     * @param httpResult
     */
    @Override
    public void onComplete(HttpResult httpResult) {
        /** 将错误分发下去 */
        BaseApplication.getInstance().dispatchFailure(httpResult.getRequestKey() ,
                httpResult.getRequestCode() ,
                httpResult.getCode() ,
                httpResult.getErrorMessage(),
                getErrorMessage(httpResult.getRequestCode() ,
                        httpResult.getCode(),
                        httpResult.getData()) ,
                httpResult.getContent() ,
                httpResult.getTag());
        // Logged after the failure is dispatched.
        logFailure(httpResult.getRequestKey() , httpResult.getLocation() + "==" +
                        httpResult.getErrorMessage() ,
                httpResult.getContent());
    }

    /**
     * 网络请求失败时获取错误消息
     * @param code 错误码
     * @param cotent 错误消息
     * @return
     */
    public String getErrorMessage(int requestCode , int code, String cotent){
        // 408 is the code TextResponseHandler sets on a socket timeout, and any content is then
        // replaced by the timeout text; code 500 with null content yields "", while non-empty
        // content returns unchanged.
        if(408 == code){
            cotent = "网络请求超时，请检查网络后重试！";
        }else{
            if (TextUtils.isEmpty(cotent)) {
                cotent = "";
            }
        }
        return cotent;
    }

    /**
     * 网络框架回调接口，处理网络数据传输的进度
     * @param currect
     * @param total
     */
    @Override
    public void onProgress(long currect, long total) {

    }

    /**
     * 网络框架回调接口，处理请求结果并分发数据
     * @param httpResult
     * @param cursor
     * @return 处理失败时返回null
     */
    @Override
    public final Cursor onResult(HttpResult httpResult, Cursor cursor) {
        /**
         * 判断是否成功，成功则分发数据，出现异常时调用onComplete通知
         */
        boolean isSuccess = false;
        // execute runs outside the try, so its own exceptions go back to the network layer rather
        // than to onComplete; its array needs a Boolean at index 0 and, on success, the data to
        // dispatch at index 1.
        Object[] result = execute(httpResult.getData() , httpResult.getRequestCode() , cursor , httpResult);
        try {
            // A null array, a non-Boolean or a null flag throws here and is treated as a failure
            // by the catch.
            isSuccess = (Boolean) result[0];
            // onData runs before dispatch; an exception from onData or dispatchData also lands in
            // the catch, so onComplete can follow a dispatch.
            if(isSuccess){
                onData(httpResult.getRequestCode() , httpResult.getTag());
                /** 将数据分发下去 */
                BaseApplication.getInstance().dispatchData(httpResult.getRequestKey() , result[1] , httpResult.getRequestCode());
                logSuccess(httpResult.getRequestKey() , httpResult.getLocation() ,
                        httpResult.getData());
            }else{
                // A false flag returns null without calling onComplete, so nothing is dispatched
                // for this result.
                cursor = null;
            }
        } catch (final Exception e) {
            /**
             * 结果处理出现异常时按失败处理
             */
            onComplete(httpResult);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Logs the whole raw response body under the request key.
     */
    public void logSuccess(String tag , String location , String result){
        Logs.logI(tag, "jsonData reponse.success path=" + location
                + ", " + "\ncontents=" + result);
    }

    public void logFailure(String tag , String location , String result){
        Logs.logI(tag, "jsonData request.failure path=" + location
                + ", " + "\nreason=" + result);
    }
}
