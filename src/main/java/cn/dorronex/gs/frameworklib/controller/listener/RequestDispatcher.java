package cn.dorronex.gs.frameworklib.controller.listener;

import cn.dorronex.gs.frameworklib.model.dispatch.DispatchResult;
import cn.dorronex.gs.frameworklib.model.request.HttpRequest;
import cn.dorronex.gs.frameworklib.model.result.TransferCallback;

/**
 * ClassName: RequestDispatcher<br>
 * Function: 请求发送器<br>
 */
public interface RequestDispatcher {
    /**
     * 发送请求
     * @param request 请求类
     * @param callback 回调接口
     */
    void sendMultipartRequest(HttpRequest request , TransferCallback callback);

    /**
     * 发送请求，有文件时以文件上传方式提交
     * @param request 请求类
     * @param callback 回调接口
     */
    void sendRequest(HttpRequest request , TransferCallback callback);

    /**
     * 分发网络请求结果
     * @param result 请求结果
     */
    void dispatchResult(DispatchResult result);
}
