/*
 * Parses JSON bodies holding code, msg and data, and returns a two-slot array of success flag and
 * parsed data. Codes 200 and 0 count as success and the data object is handed to the subclass's
 * parseData; any other code, or any exception, fills the HttpResult with error details and calls
 * onComplete, then onError. A 401 on any request code except 1002 opens the login screen and logs
 * out. msg keeps the message of the latest response.
 */
package com.renberia.client.net.request;

import android.text.TextUtils;

import cn.dorronex.gs.frameworklib.controller.response.ResponseHandler;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;
import cn.dorronex.gs.frameworklib.model.result.Cursor;
import cn.dorronex.gs.frameworklib.model.result.HttpResult;

import com.renberia.client.base.KckpApplication;
import com.renberia.client.ui.activity.LoginActivity;

import org.json.JSONObject;

/**
 * <p>
 * 类名称:JsonResponseHandler<br>
 * 功能描述:json模式RequestHandler<br>
 * </p>
 */
public abstract class JsonResponseHandler extends ResponseHandler
{
    /**
     * 返回信息
     */
    protected String msg;

    /**
     * 接口请求的标记
     */
    protected String apiTag;

    /**
     * 构造函数
     * @param apiTag 接口标记
     */
    protected JsonResponseHandler(String apiTag)
    {
        this.apiTag = apiTag;
    }

    /**
     * 转换成对象返回
     *
     * @param content 响应正文内容
     * @param requestCode 请求码
     * @param cursor 游标
     * @param result 请求结果
     * @return 结果数据
     */
    @Override
    public Object[] execute(String content, int requestCode, Cursor cursor, HttpResult result)
    {
        // Slot 0 holds the success flag and slot 1 the parsed data, which stays null on failure.
        Object[] retObj = new Object[2];

        try
        {
            //解析交互状态码
            JSONObject jsonObject = new JSONObject(content);
            // optInt gives 0 when "code" is absent, so a body such as {"msg":"x"} counts as
            // success with null data.
            int errCode = jsonObject.optInt("code");
            msg = jsonObject.optString("msg");

            if (errCode == 200 || errCode == 0) //确定交互成功
            {
                retObj[0] = true;
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                // A missing or non-object "data" passes null, while the whole body still goes in
                // as content; isHttps is always false here.
                retObj[1] = parseData(content, dataJsonObject == null ? null : dataJsonObject.toString(), requestCode, cursor, result, false);

                // ObjectHolder results receive the request's tag from the result.
                if (retObj[1] != null && retObj[1] instanceof ObjectHolder)
                {
                    ((ObjectHolder)retObj[1]).setTag(result.getTag());
                }
            }
            else
            {
                retObj[0] = false;

                //token失效，跳转登录并登出
                if (requestCode != 1002 && errCode == 401)
                {
                    KckpApplication.getInstance().getCurrentActivity().openActivity(LoginActivity.class);
                    KckpApplication.getInstance().logout();
                }

                //请求出错
                result.setData(getErrorMessage(requestCode, errCode, msg, null));
                result.setContent(content);
                result.setCode(errCode);
                result.setErrorMessage(errCode + "");

                // onComplete always comes before onError, in this branch and in the catch.
                onComplete(result);

                onError(result);
            }
        }
        catch (Exception e)
        {
            retObj[0] = false;
            result.setData("数据解析错误");
            result.setContent("数据解析错误");
            // Reached on malformed JSON and also on exceptions from parseData, always with code
            // -65522 and errorMessage "-1000".
            result.setCode(-65522);
            result.setErrorMessage("-1000");

            onComplete(result);

            onError(result);
        }

        return retObj;
    }

    /**
     * 解析数据
     *
     * @param content 响应正文内容
     * @param data 数据项的json字符串
     * @param requestCode 请求码
     * @param cursor 游标
     * @param result 请求结果
     * @return 解析后的数据对象
     * @throws Exception 解析失败
     */
    public abstract Object parseData(String content, String data, int requestCode, Cursor cursor, HttpResult result,
                                     boolean isHttps) throws Exception;

    /**
     * 当请求遇到错误时回调
     *
     * @param result 请求结果
     */
    public abstract void onError(HttpResult result);

    /**
     * 根据错误码返回错误信息
     *
     * @param reqCode 请求码
     * @param errCode 错误码
     * @return 错误信息
     */
    public String getErrorMessage(int reqCode, int errCode, String msg, String url) {
        // The listed codes always get the fixed network text; any other code uses the server's msg
        // trimmed, or that same text when msg is null or empty.
        switch(errCode) {
            case -16777215:
                return "当前网络信号貌似不太好哟，请检查网络后重试！";
            case 404:
            case 502:
            case 503:
            case 504:
            case 505:
                return "当前网络信号貌似不太好哟，请检查网络后重试！";
            default:
                return (!TextUtils.isEmpty(msg))
                    ? msg.trim()
                    : "当前网络信号貌似不太好哟，请检查网络后重试！";
        }
    }
}
