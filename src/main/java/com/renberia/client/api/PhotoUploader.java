package com.renberia.client.api;

import cn.dorronex.gs.frameworklib.model.ObjectHolder;
import cn.dorronex.gs.frameworklib.model.result.Cursor;
import cn.dorronex.gs.frameworklib.model.result.HttpResult;

import com.renberia.client.R;
import com.renberia.client.net.request.ApiRequest;
import com.renberia.client.net.request.JsonResponseHandler;

import java.io.File;

/**
 * 案件照片上传：请求码为2000+照片位置，回复正文装在ObjectHolder里交给页面。
 */
public class PhotoUploader {

    private String tag;

    public PhotoUploader(String tag) {
        this.tag = tag;
    }

    /**
     * 上传一张照片到案件accidentId，requestTag随回复带回
     */
    public void uploadPhoto(File file, int position, String requestTag, String accidentId) {
        ApiRequest request = new ApiRequest(tag, 2000 + position, R.string.api_upload_photo);
        request.addFile("file", file);
        request.addParam("accidentId", accidentId);
        request.setTag(requestTag);
        new JsonResponseHandler(tag) {
            @Override
            public Object parseData(String content, String data, int requestCode, Cursor cursor, HttpResult result,
                                    boolean isHttps) {
                ObjectHolder holder = new ObjectHolder();
                holder.setData(content);
                return holder;
            }

            @Override
            public void onError(HttpResult result) {
                // 失败已经由notifyFailure交给页面
            }
        }.execute(request);
    }
}
