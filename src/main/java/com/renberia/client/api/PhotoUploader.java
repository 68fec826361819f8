package com.renberia.client.api;

import com.renberia.client.R;
import com.renberia.client.net.request.ApiRequest;
import com.renberia.client.service.CaseService;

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
        // The request code is 2000 plus the photo's position, so position 3 gives 2003 and the
        // page can tell which photo a reply belongs to.
        ApiRequest request = new ApiRequest(tag, 2000 + position, R.string.api_upload_photo);
        request.addFile("file", file);
        request.addParam("accidentId", accidentId);
        // requestTag is sent back with the reply.
        request.setTag(requestTag);
        new CaseService(tag).send(request);
    }
}
