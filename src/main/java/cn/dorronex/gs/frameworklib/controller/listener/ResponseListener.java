package cn.dorronex.gs.frameworklib.controller.listener;

/**
 * ClassName: ResponseListener<br>
 * Function: 请求结果回调接口<br>
 *
 */
public interface ResponseListener {
    /**
     * 请求成功
     * @param result 请求成功后的结果数据
     * @param tag 请求标识
     */
    void onResult(Object result, int tag);

    /**
     * 请求失败
     * @param requestCode 请求码
     * @param code 错误码
     * @param requestUrl 提交的请求地址
     * @param errorMessage 错误信息
     * @param content 从服务器获取的信息
     * @param tag 此次请求用户自己定义的值
     */
    void onFailure(int requestCode , int code, String requestUrl,
                   String errorMessage, String content, Object tag);
}
