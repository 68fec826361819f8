/*
 * Sends each app API call through JsonResponseHandler, tagged with the page tag given at
 * construction so the reply reaches that page. Every method builds an ApiRequest from a fixed
 * request code and a string resource id, adds its parameters by name, and hands it to send. send
 * parses nothing: the whole reply text goes to the page inside an ObjectHolder, and the page tells
 * replies apart by request code. One instance can issue any number of requests, and all of them
 * share the same tag.
 */
package com.renberia.client.service;

import cn.dorronex.gs.frameworklib.model.ObjectHolder;
import cn.dorronex.gs.frameworklib.model.result.Cursor;
import cn.dorronex.gs.frameworklib.model.result.HttpResult;

import com.renberia.client.R;
import com.renberia.client.net.request.ApiRequest;
import com.renberia.client.net.request.JsonResponseHandler;

/**
 * 接口服务：每个方法发送一个请求，回复由页面的tag收到，
 * 数据是装在ObjectHolder里的整段回复正文，由页面按请求码解析。
 */
public class CaseService {

    /**
     * The page tag every request is sent under; it picks which registered page gets the replies.
     */
    private String tag;

    public CaseService(String tag) {
        this.tag = tag;
    }

    /**
     * 获取短信验证码
     */
    public void getVerifyCode(String phone) {
        ApiRequest request = new ApiRequest(tag, 1007, R.string.api_get_verify_code);
        request.addParam("phone", phone);
        send(request);
    }

    /**
     * 手机号+验证码登录
     */
    public void phoneLogin(String phone, String code, String regId) {
        ApiRequest request = new ApiRequest(tag, 1002, R.string.api_phone_login);
        request.addParam("phone", phone);
        request.addParam("code", code);
        request.addParam("regId", regId);
        send(request);
    }

    /**
     * 车辆类型列表
     */
    public void requestCarTypeList() {
        send(new ApiRequest(tag, 1003, R.string.api_car_type_list));
    }

    /**
     * 省份列表
     */
    public void requestProvinceList() {
        send(new ApiRequest(tag, 1004, R.string.api_province_list));
    }

    /**
     * 车牌前缀列表（按省份id分组），provinceId为null时取全部
     */
    public void requestCityList(String provinceId) {
        ApiRequest request = new ApiRequest(tag, 1005, R.string.api_city_list);
        request.addParam("provinceId", provinceId);
        send(request);
    }

    /**
     * 历史案件
     */
    public void requestHistory() {
        send(new ApiRequest(tag, 1006, R.string.api_case_history));
    }

    /**
     * 消息通知
     */
    public void requestMessageNotifications() {
        send(new ApiRequest(tag, 1008, R.string.api_message_list));
    }

    /**
     * 创建案件，requestTag随回复带回
     */
    public void createCase(String type, String requestTag) {
        ApiRequest request = new ApiRequest(tag, 1009, R.string.api_create_case);
        request.addParam("type", type);
        // Unlike the page tag passed to the constructor, this tag doesn't route the reply; it lets
        // the page match the reply to the call that made it.
        request.setTag(requestTag);
        send(request);
    }

    /**
     * 取证历史
     */
    public void loadEvidenceHistory() {
        send(new ApiRequest(tag, 1010, R.string.api_evidence_history));
    }

    /**
     * 违章查询
     */
    public void searchIllegal(String carNo, String carType, String code) {
        ApiRequest request = new ApiRequest(tag, 1011, R.string.api_search_illegal);
        request.addParam("carNo", carNo);
        request.addParam("carType", carType);
        request.addParam("code", code);
        send(request);
    }

    /**
     * 版本检查
     */
    public void requestVersion(String versionName) {
        ApiRequest request = new ApiRequest(tag, 1012, R.string.api_check_version);
        request.addParam("versionName", versionName);
        send(request);
    }

    /**
     * 发送请求：回复正文装在ObjectHolder里交给以tag登记的页面
     */
    public void send(ApiRequest request) {
        // A new anonymous handler is made for each call, so no parse state is shared between
        // requests.
        new JsonResponseHandler(tag) {
            @Override
            public Object parseData(String content, String data, int requestCode, Cursor cursor, HttpResult result,
                                    boolean isHttps) {
                // Returning content rather than data keeps the full body, with code and msg, for
                // the page to parse into its own entity.
                ObjectHolder holder = new ObjectHolder();
                holder.setData(content);
                return holder;
            }

            @Override
            public void onError(HttpResult result) {
                // 失败已经由onComplete交给页面
            }
        }.execute(request);
    }
}
