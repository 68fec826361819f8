package com.renberia.client.net.request;

import android.text.TextUtils;

import cn.dorronex.gs.frameworklib.model.request.HttpRequest;

import com.renberia.client.base.KckpApplication;
import com.renberia.client.common.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求类
 */
public class ApiRequest extends HttpRequest {

    protected int retryCount = 0;

    private String hint = null;

    public ApiRequest(String listenerTag, int requestCode, int urlResId) {
        super(listenerTag, null, requestCode);
        // The path comes from the string resource and is appended to the base address (system
        // property api.base), so the resource holds only the path.
        String api = KckpApplication.getInstance().getResources().getString(urlResId);
        setUrl(System.getProperty("api.base", "https://api.example") + api);
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> map = super.getParams();

        // The parent may return null, and a new map is created in that case.
        if (map == null) {
            map = new HashMap<String, String>();
        }

        //如果已登录，附带token
        String token = AppPreferences.getInstance().getToken();

        // With no stored token, no "token" key is sent at all.
        if (!TextUtils.isEmpty(token))
            map.put("token", token);

        return map;
    }
}
