/*
 * Lets the user take evidence photos, uploads each one, and once every photo is uploaded waits a
 * random time before opening ImportantReminderActivity. imageList backs the grid and ends with a
 * placeholder entry of status 5 that opens the camera; new photos are inserted before it. Each
 * photo is tracked by a tag string "path==position==index" that is sent with its request and
 * returned with the reply. updateImageEntry uses that tag to replace the entry with a new status:
 * 1 for uploading, 0 for uploaded, -1 for failed. While accidentId is empty, a photo first creates
 * the case, and the case-creation reply (request code 1009) stores the id and starts that photo's
 * upload.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.service.CaseService;
import com.renberia.client.api.PhotoUploader;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.CountDownHelper;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.common.ImageUtils;
import com.renberia.client.common.WatermarkUtil;
import com.renberia.client.model.CreateCaseEntity;
import com.renberia.client.model.ImageEntity;
import com.renberia.client.model.PublicStringDataEntity;
import com.renberia.client.ui.activity.CameraActivity;
import com.renberia.client.ui.activity.PhotoViewTackPhotosActivity;
import com.renberia.client.ui.caseevidence.adapter.EvidenceImageAdapter;
import com.renberia.client.view.MessageDialogBuilder;
import com.renberia.client.widget.ImageGridview;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(layoutId = R.layout.act_case_photos)
public class EvidencePhotosActivity extends SwipeBackActivity implements View.OnClickListener, EvidenceImageAdapter.OnItemClickListener, EvidenceImageAdapter.OnRetryListener {

    @ViewInject(viewId = R.id.gd_case_photos)
    private ImageGridview photoGridView;
    @ViewInject(viewId = R.id.sc_photos_view)
    private ScrollView photoScrollView;

    @ViewInject(viewId = R.id.btn_Commit)
    private Button commitButton;

    private EvidenceImageAdapter photoAdapter;
    /**
     * Grid entries in display order. The last entry is the camera placeholder added by
     * addPlaceholder.
     */
    private List<ImageEntity> imageList = null;
    /**
     * Passed to the adapter as the number of grid cells it shows; cells past this count are
     * hidden.
     */
    private int maxPhotos = 30;

    private CaseService caseService;
    private PhotoUploader photoUploader;
    /**
     * Empty until a case-creation reply arrives. Whether it is empty decides if a photo creates
     * the case or uploads at once.
     */
    private String accidentId;

    //倒计时工具
    private CountDownHelper countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        caseService = new CaseService(tag);
        photoUploader = new PhotoUploader(tag);
        //初始化标题栏
        initTitleBar(this);
        //初始化视图
        initView();
        //设置图片列表
        setupPhotoGrid();

        // The tip dialog is posted to run 300 ms after onCreate instead of being shown during it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showTipDialog();
            }
        }, 300);
    }


    /**
     * Routes a successful reply by request code. 1009 is the case-creation reply, and any other
     * code is treated as a possible upload reply. The holder's tag is the photo tag string that
     * was given with the request.
     */
    private void doJsonService(Object data, int requestCode) {
        ObjectHolder holder = (ObjectHolder) data;
        if (holder == null || holder.getData() == null) {
            showToast(R.string.requst_exception);
            return;
        }

        String jsonData = String.valueOf(holder.getData());
        if (requestCode == 1009) {
            //提交预报案回调
            CreateCaseEntity entity = GsonUtils.fromJson(jsonData, CreateCaseEntity.class);
            if (entity == null || entity.getData() == null) {
                showToast(getResources().getString(R.string.requst_exception));
                // No case: the photo is marked failed, so its retry creates the case.
                String[] tags = String.valueOf(holder.getTag()).split("==");
                // tags[1] is the grid position and tags[2] the list index; for example "p==0==0"
                // marks the first photo as failed.
                updateImageEntry(Integer.valueOf(tags[1]), Integer.valueOf(tags[2]), tags[0], -1, 0);
                return;
            }
            accidentId = entity.getData().getAccidentId();
            // The upload below passes accidentId to photoUploader, so the id must be set before
            // uploadImage runs.
            AppPreferences.getInstance().setCaseId(accidentId);
            //上传图片
            uploadImage(String.valueOf(holder.getTag()));
        } else {
            String tag = String.valueOf(holder.getTag());

            String[] datas = null;
            // An upload reply is accepted only when its request code equals 2000 plus the tag's
            // position. For example, the tag "x==3==-1" matches request code 2003.
            int resultId = 2000;
            // A missing tag or the text "null" leaves datas null, so the reply is dropped.
            try {
                if (!TextUtils.isEmpty(tag) && !"null".equals(tag)) {
                    datas = tag.split("==");
                    resultId = Integer.valueOf(datas[1]) + 2000;
                }
            } catch (Exception e) {
                Logs.logE(e);
            }
            if (requestCode == resultId && datas != null) {
                handleUploadResult(datas, jsonData);
            }
        }
    }

    /**
     * 处理上传案件的结果
     *
     * @param tags
     * @param jsonData
     */
    private void handleUploadResult(String[] tags, String jsonData) {
        // The tags come from the request tag, in order: path, grid position, list index.
        int position = Integer.valueOf(tags[1]);
        int oldPosition = Integer.valueOf(tags[2]);
        // The reply's data, a string of digits, becomes the entry's serviceId. For example, data
        // "57" gives status 0 and serviceId 57.
        PublicStringDataEntity entity = GsonUtils.fromJson(jsonData,
                PublicStringDataEntity.class);
        // A reply whose data is not the photo's number counts as a failed upload.
        if (entity == null || !String.valueOf(entity.getData()).matches("\\d+")) {
            showToast(getResources().getString(R.string.requst_exception));

            //更新图片上传状态
            updateImageEntry(
                    position,
                    oldPosition,
                    tags[0],
                    -1,
                    0);
            return;
        }
        //更新图片上传状态
        updateImageEntry(
                position,
                oldPosition,
                tags[0],
                0,
                Integer.parseInt(entity.getData()));
    }

    @Override
    public void onRequestSuccess(Object data, int requestCode) {
        super.onRequestSuccess(data, requestCode);
        dismissLoading();
        // The loading dialog is dismissed before routing, so a case-creation reply that cannot be
        // parsed still closes it.
        doJsonService(data, requestCode);
    }

    /**
     * Takes a tag string "path==position==index". It marks the entry as uploading (1) and gives
     * the file to photoUploader together with the full tag, so the reply can be matched back to
     * the entry.
     */
    private void uploadImage(String str) {
        String[] tags = null;
        File file = null;
        int position = 0;
        int oldPosition = 0;
        try {
            tags = str.split("==");
            file = new File(tags[0]);
            position = Integer.valueOf(tags[1]);
            oldPosition = Integer.valueOf(tags[2]);
        } catch (Exception e) {
            Logs.logE(e);
        }
        // A tag that cannot be parsed leaves file null, and then only the no-picture toast is
        // shown; the entry is left as it was.
        if (file == null || !file.exists()) {
            showToast(R.string.camera_no_pic);
            return;
        }
        if (CommonUtils.isNetworkConnected()) {
            updateImageEntry(position, oldPosition, tags[0], 1, 0);
            //图片上传服务
            photoUploader.uploadPhoto(file, position, str, accidentId);
        } else {
            // When offline, the entry is marked failed (-1), so its retry text appears.
            updateImageEntry(position, oldPosition, tags[0], -1, 0);
            showToast(R.string.common_network_is_not_avaliable);
        }

    }

    /**
     * 更新图片状态
     *
     * @param newPosition
     * @param oldPosition
     * @param file
     * @param loadStatus
     */
    private void updateImageEntry(int newPosition, int oldPosition,
                                  String file, int loadStatus, int serviceId) {
        // A new ImageEntity replaces the old one and carries only the path, status and serviceId.
        ImageEntity imgEntity = new ImageEntity();
        imgEntity.setLoadStatus(loadStatus);
        imgEntity.setServiceId(serviceId);
        imgEntity.setPath(file);

        // oldPosition -1, the value retry tags use, means newPosition is the list index; otherwise
        // oldPosition is the index. For example, tag "p==2==-1" updates index 2 and "p==0==3"
        // updates index 3.
        if (oldPosition == -1) {
            imageList.set(newPosition, imgEntity);
        } else {
            imageList.set(oldPosition, imgEntity);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 显示小贴士弹窗
     */
    private void showTipDialog() {
        // The dialog is not cancelable, so only its positive button closes it.
        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.setTitle(R.string.text_dialog_title)
                .setMessage(R.string.text_dialog_photo_content)
                .setCancelable(false).setPositiveButton(R.string.text_dialog_got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    private void initView() {
        getTitleBar().setTopTitle(R.string.text_photo_evidence);
        commitButton.setOnClickListener(this);
    }

    private void setupPhotoGrid() {
        // The list is created here and the adapter keeps this same reference, so changes to
        // imageList appear after notifyDataSetChanged.
        imageList = new ArrayList<ImageEntity>();
        addPlaceholder();//添加占位符

        photoAdapter = new EvidenceImageAdapter(this, this, this, imageList, maxPhotos);
        photoGridView.setAdapter(photoAdapter);
    }

    @Override
    public void onItemClick(int position, View view, int totalCount) {
        // Status 5 marks the placeholder. Tapping it opens the camera with request code 100, and
        // the position is sent along and read back in onActivityResult.
        if (imageList != null && imageList.get(position).getLoadStatus() == 5) { //相机
            //打开相机
            try {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("position", position);
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                Logs.logE(e);
            }
        } else if (imageList != null) {
            //查看图片
            Intent intent = new Intent(EvidencePhotosActivity.this, PhotoViewTackPhotosActivity.class);
            // The viewer gets the photos without the trailing placeholder, the tapped index, and
            // image_del set to true.
            intent.putExtra("image_urls", (Serializable) getUploadablePhotos(imageList));
            intent.putExtra("image_index", position);
            intent.putExtra("image_del", true);
            startActivity(intent);
        }
    }

    @Override
    public void onRetry(int position, View view, int totalCount) {
        // Retry tags use -1 as the index, so updateImageEntry falls back to the position.
        String str = imageList.get(position).getPath() + "==" + position + "==" + "-1";
        // No case id means the case was never created, so the case is created first and the upload
        // follows from its reply.
        if (TextUtils.isEmpty(accidentId)) {
            if (CommonUtils.isNetworkConnected()) {
                showLoading();
                //提交报警
                caseService.createCase("01-0", str);
            } else {
                showToast(R.string.common_network_is_not_avaliable);
            }
        } else if (imageList.size() > 1) {
            uploadImage(str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Commit:
                //提交
                commit();
                break;
        }
    }

    /**
     * Returns every entry except the last one, which is the placeholder. For [photo, photo,
     * placeholder] it returns the two photos, and an empty list gives an empty result because the
     * loop bound is -1.
     */
    public List<ImageEntity> getUploadablePhotos(List<ImageEntity> images) {
        List<ImageEntity> list = new ArrayList<ImageEntity>();
        int len = images.size();
        for (int i = 0; i < len - 1; i++) {
            list.add(images.get(i));
        }
        return list;
    }

    /**
     * 提交
     */
    private void commit() {
        if (imageList != null && imageList.size() > 1) {//如果图片个数大于1，说明有图片被上传
            if (allImagesUploaded()) {//如果所有图片都已经上传完毕，那么提交证据
                submitCase();
            } else {
                showToast(R.string.text_case_photos_state);
            }
        } else {
            showToast(R.string.text_case_photos_null);
        }
    }

    /**
     * True only when every photo has status 0; a single failed (-1) or uploading (1) photo blocks
     * submission. With no photos the loop does not run and true is returned, but commit checks the
     * list size before calling this.
     */
    private boolean allImagesUploaded() {
        boolean allUploaded = true;
        List<ImageEntity> uploadableImages = getUploadablePhotos(imageList);
        for (ImageEntity image : uploadableImages) {
            int status = image.getLoadStatus();
            if (status != 0) {
                allUploaded = false;
                break;
            }
        }
        return allUploaded;
    }

    /**
     * 添加占位图
     */
    private void addPlaceholder() {
        ImageEntity item = new ImageEntity();
        item.setPath("");
        item.setLoadStatus(5);
        imageList.add(item);
    }

    /**
     * 提交案件，显示等待提示，倒计时结束后跳转到重要事项提醒界面
     */
    private void submitCase() {
        //先弹出提示窗
        showLoadingDialogNotCancelable(getString(R.string.text_photos_wait_desc));
        //启动获取随机的倒计时
        startCountdown(CommonUtils.randomInt(15, 25));
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(int downSecond) {
        //先取消倒计时
        cancelCountdown();
        // cancelCountdown runs first, so a second submit restarts the timer instead of running
        // two. Once created, the helper is reused.
        if (countdownTimer == null) {
            countdownTimer = new CountDownHelper();
        }
        // Seconds are turned into milliseconds, so 20 gives 20000. onTick does nothing; only
        // onFinish acts, by closing the dialog and opening the reminder screen.
        countdownTimer.startCountDown(downSecond * 1000, new CountDownHelper.CountDownCallback() {
            @Override
            public void onTick(long second) {
            }

            @Override
            public void onFinish() {
                dismissLoading();
                //跳转到案件重要事项提醒界面
                openActivity(ImportantReminderActivity.class);
            }
        });
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancelCountDown();
        }
    }

    /**
     * Every failure closes the loading dialog. A message containing "time" shows the timeout text
     * instead of the message itself.
     */
    @Override
    public void onRequestFailedWithContent(int requestCode, int code, String errorMessage, String message, String content, Object tag) {
        dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            if (message.indexOf("time") != -1) {  //超时
                showToast(R.string.common_network_is_time_out);
            } else {
                showToast(message);
            }
        }

        if (requestCode == 1009) {  //提交案件不成功，修改状态
            // A failed case creation marks the photo that triggered it as failed, so its retry
            // text starts case creation again.
            String datas = String.valueOf(tag);
            try {
                if (!TextUtils.isEmpty(datas) && !"null".equals(datas)) {
                    String[] tags = datas.split("==");
                    int position = Integer.valueOf(tags[1]);
                    int oldPosition = Integer.valueOf(tags[2]);
                    updateImageEntry(position, oldPosition, tags[0], -1, 0);
                }
            } catch (Exception ex) {
                Logs.logE(ex);
            }
        } else {
            String datas = String.valueOf(tag);
            String[] tags = null;
            // Upload failures use the same 2000-plus-position match as successful replies;
            // failures that do not match are not applied to any entry.
            int resultId = 2000;
            try {
                if (!TextUtils.isEmpty(datas) && !"null".equals(datas)) {
                    tags = datas.split("==");
                    resultId = Integer.valueOf(tags[1]) + 2000;
                }
            } catch (Exception e) {
                Logs.logE(e);
            }
            if (requestCode == resultId && tags != null) {
                int position = Integer.valueOf(tags[1]);
                int oldPosition = Integer.valueOf(tags[2]);
                updateImageEntry(position, oldPosition, tags[0], -1, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results (request code 100) that were not cancelled are handled. Result 200
        // adds a taken photo and result 300 removes the entry at position.
        if (requestCode == 100 && resultCode != RESULT_CANCELED) {
            int position = data.getIntExtra("position", 0);
            int direction = data.getIntExtra("direction", 0);
            Logs.logD(tag, "图片方位：" + direction);
            if (resultCode == 200) {
                String path = data.getStringExtra("path");

                //如果没有截图数据，则不做处理
                if (CommonUtils.bitmapCache.size() <= 0) {
                    return;
                }
                //图片加水印
                Bitmap watermarkBitmap = WatermarkUtil.addTextWatermark(
                        CommonUtils.bitmapCache.get(0),
                        null,
                        CommonUtils.getCurrentDate());
                // If watermarking returns null, or saving throws, the photo keeps the path the
                // camera returned.
                if (watermarkBitmap != null) {
                    try {
                        byte[] byteData = ImageUtils.bitmapToJpegBytes(watermarkBitmap);
                        path = ImageUtils.saveJpegToFile(byteData, direction);
                    } catch (Exception e) {
                        Logs.logE(e);
                    }
                }

                ImageEntity image = new ImageEntity();
                image.setPath(path);
                image.setLoadStatus(1);
                // Inserting at size-1 keeps the placeholder last. For example, [placeholder]
                // becomes [photo, placeholder], and the new photo's index is size-2 = 0.
                imageList.add(imageList.size() - 1, image);
                photoAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        photoScrollView.fullScroll(ScrollView.FOCUS_DOWN);// 滚到底部方法
                    }
                }, 300);
                // The tag holds the path, the grid position from the camera and the new photo's
                // index. For the first photo this is "path==0==0", and for the second it is
                // "path==1==1".
                String str = path + "==" + position + "==" + (imageList.size() - 2);
                // A photo taken while there is no case yet creates it; its upload starts from the
                // case-creation reply. When offline, it is marked failed instead.
                if (TextUtils.isEmpty(accidentId)) {
                    if (CommonUtils.isNetworkConnected()) {
                        showLoading();
                        //提交报警
                        caseService.createCase("01-0", str);
                    } else {
                        // The new photo's index is passed as oldPosition, so the failure is
                        // applied to the inserted entry.
                        updateImageEntry(position, imageList.size() - 2, path, -1, 0);
                        showToast(R.string.common_network_is_not_avaliable);
                    }

                } else if (imageList.size() > 1) {
                    uploadImage(str);
                }
            }
            // A removal result for position 0 is ignored.
            if (resultCode == 300 && position != 0) {
                imageList.remove(position);
                photoAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its onFinish from opening the reminder screen after this
        // activity is destroyed.
        cancelCountdown();
    }
}
