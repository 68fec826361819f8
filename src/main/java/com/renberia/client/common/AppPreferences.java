/*
 * Wraps one private SharedPreferences file, opened from the application instance, as a lazily
 * created singleton with typed getters and setters. Each setter takes a fresh Editor from
 * prefs.edit(), puts one value and commits it synchronously, so the write is on disk when the call
 * returns. String getters fall back to null and boolean getters to false. clearAll wipes every key
 * except the registration id.
 */
package com.renberia.client.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renberia.client.base.KckpApplication;

/**
 * <p>
 * SharedPreference配置文件
 */
public class AppPreferences {
    private SharedPreferences prefs = null;
    /**
     * Holds only the editor of the latest write; each setter replaces it, so it carries no state
     * from one call to the next.
     */
    private Editor editor = null;
    /**
     * Created on the first getInstance call; the application instance must exist by then, because
     * the constructor reads preferences from it.
     */
    private static AppPreferences instance = null;

    @SuppressLint("CommitPrefEdits")
    private AppPreferences() {
        prefs = KckpApplication.getInstance().getSharedPreferences(
                "SharedPreference.xml", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * 绑定的regid，在需要清除数据时，保留
     */
    public String getRegId() {
        return prefs.getString("regid", null);
    }

    /**
     * 绑定的regid，在需要清除数据时，保留
     */
    public void setRegId(String regId) {
        editor = prefs.edit();
        editor.putString("regid", regId);
        editor.commit();
    }

    public String getToken() {
        return prefs.getString("token", null);
    }
    public void setToken(String token) {
        editor = prefs.edit();
        editor.putString("token", token);
        editor.commit();
    }
    public void setCaseId(String caseId) {
        editor = prefs.edit();
        editor.putString("caseId", caseId);
        editor.commit();
    }

    /** 
     * 设置屏幕宽度
     * @param value
     */
    public void setDisplayWidth(int value) {
        editor = prefs.edit();
        editor.putInt("DISPLAYWIDTH", value);
        editor.commit();
    }
    
    /** 
     * 设置屏幕高度
     * @param value
     */
    public void setDisplayHeight(int value) {
        editor = prefs.edit();
        editor.putInt("DISPLAYHEIGHT", value);
        editor.commit();
    }
    
    
    /**
     * 设置屏幕密度
     * @param value
     */
    public void setDisplayDensity(float value) {
        editor = prefs.edit();
        editor.putFloat("DISPLAYDENSITY", value);
        editor.commit();
    }

    /**
     * <p>
     * 是否更新版本
     * @return  默认false
     */
    public boolean isUpdateVersion() {
        return prefs.getBoolean("UPDATEVERSION", false);
    }

    public void setUpdateVersion(boolean isUpdate) {
        editor = prefs.edit();
        editor.putBoolean("UPDATEVERSION", isUpdate);
        editor.commit();
    }

    /**
     * <p>
     * 新消息提醒
     * @return  默认false
     */
    public boolean isMsgNewNotifi() {
        return prefs.getBoolean("msgNewNotifi", false);
    }

    public void setMsgNewNotifi(boolean msgNewNotifi) {
        editor = prefs.edit();
        editor.putBoolean("msgNewNotifi", msgNewNotifi);
        editor.commit();
    }
    
    
    /**
     * Reads the registration id before clear, then puts it back in the same commit, so it survives
     * while every other key, including the token, the display sizes and the update and message
     * flags, is removed.
     */
    public void clearAll() {
        String regId = getRegId();
        editor = prefs.edit();
        editor.clear();
        editor.putString("regid", regId);
        editor.commit();
    }
}
