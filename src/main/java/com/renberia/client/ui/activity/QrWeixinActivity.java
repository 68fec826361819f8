/*
 * Shows a QR code with a logo, built from a fixed link, under a title bar. onCreate sets the title
 * and hands the work to TaskManager. run builds the bitmap into the runnable's qrBitmap field, and
 * success puts that field into qrImageView. The result therefore travels through this shared
 * field, not through the callback argument.
 */
package com.renberia.client.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.frame.asynctaskcompat.AbsException;
import com.frame.foreign.Logs;
import com.frame.foreign.TaskManager;
import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.QrCodeUtils;

@ContentView(layoutId = R.layout.act_follow_weiixn)
public class QrWeixinActivity extends SwipeBackActivity {

    @ViewInject(viewId = R.id.iv_qr_img)
    private ImageView qrImageView;
    /**
     * 生成带logo的二维码
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(this);
        initTitle();
        loadQrCode();
    }
    private void initTitle(){
        getTitleBar().setTopTitle(R.string.text_weixin_qr);
    }
    private void loadQrCode(){
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable() {
            // Written by generateQrBitmap and read by showQrBitmap. It stays null if generation
            // threw.
            Bitmap qrBitmap = null;
            @Override
            public void success(Object o) {
                showQrBitmap((String) o);
            }

            @Override
            public void fail(Object o, AbsException e) {
                onLoadFailed((String) o, e);
            }

            @Override
            public void run(Object o) throws AbsException {
                generateQrBitmap((String) o);
            }

            public void showQrBitmap(String o){
                // When generation failed the bitmap is null and the view is left empty.
                if(qrBitmap!=null){
                    qrImageView.setImageBitmap(qrBitmap);
                }
            }
            public void generateQrBitmap(String o) throws AbsException {
                try {
                    //生成二维码时用到这个，上面的二维码里面显示的logo就是这张图片
                        String codeUrl="http://weixin.qq.com/r/EXAMPLE_QR_CODE";
                        // getDimension returns a pixel size for the device density, and the cast
                        // drops the fraction before the value is passed as the code's size.
                        int imgHeight=(int)getResources().getDimension(R.dimen.dp240);
                        qrBitmap = QrCodeUtils.createQrCodeWithLogo(BitmapFactory.decodeResource(
                                    getResources(), R.drawable.qr_logo), codeUrl, imgHeight);

                } catch (Exception e) {
                    // Exceptions are logged and swallowed, leaving qrBitmap null so that success
                    // shows nothing.
                    Logs.logE(e);
                }
            }

            public void onLoadFailed(String o,AbsException e){

            }
        },this);
    }
}
