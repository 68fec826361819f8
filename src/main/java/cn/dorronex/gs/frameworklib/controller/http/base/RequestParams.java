package cn.dorronex.gs.frameworklib.controller.http.base;

/**
 * ClassName: RequestParams<br>
 * Function: 请求参数和上传文件，即android-async-http的RequestParams<br>
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
