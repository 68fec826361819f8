/*
 * Builds QR code bitmaps with ZXing at high error correction and UTF-8, optionally with a rounded
 * logo in the center. createQrCode turns the module matrix into black pixels on a transparent
 * background. createQrCodeWithLogo frames the logo with makeRoundedLogo and scales it to a quarter
 * of the code size. It then passes the logo to createQrCodeWithCenterImage, which encodes with a
 * margin hint of 1, paints black on white and draws the logo over the middle. Without a usable
 * logo, both paths fall back to createQrCode.
 */
package com.renberia.client.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.frame.foreign.Logs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renberia.client.R;
import com.renberia.client.base.KckpApplication;

import java.util.Hashtable;

public class QrCodeUtils {
    
    /**
     * <p>创建二维码
     * @param str 二维码内容
     * @param width 宽度
     * @param height 高度
     * @return 生成失败时为null
     */
    public static Bitmap createQrCode(String str, final int width,
            final int height) {
        // 生成二维码的参数 图像配置Hashtable
        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();

        // 设置二维码的容错性
        hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // 设置二维码的编码格式
        hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 生成二维码的写码器
        Bitmap bitmap = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // w and h below are read back from the matrix rather than taken from the arguments,
            // and they size both the pixel array and the bitmap.
            BitMatrix bm = writer.encode(str,
                    BarcodeFormat.QR_CODE, width, height, hashtable);

            int w = bm.getWidth(); // 宽度
            int h = bm.getHeight(); // 高度

            // A new int array is all zeros, so light modules stay fully transparent and only dark
            // modules become opaque black 0xff000000.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {

                    boolean bCode = bm.get(x, y);
                    if (bCode) {
                        pixels[y * w + x] = 0xff000000;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        } catch (Exception e) {
            // Any failure, including a WriterException from encoding, is logged and null is
            // returned.
            Logs.logE(e);
        }
        return bitmap;

    }
    
    /**
     * <p>
     * 生成放在二维码中间的圆角白边图标
     * @param codePic 要放在二维码中间的图片
     * @return
     */
    private static Bitmap makeRoundedLogo(Bitmap codePic) {
        // The logo resource is used only for its size: the incoming picture is scaled to it, and
        // the output has the same dimensions.
        Bitmap logoPic = BitmapFactory
                .decodeResource(KckpApplication.getInstance().getResources(),
                        R.drawable.qr_logo);
        // 将传入图片缩放成与logoPic一样大
        codePic = Bitmap.createScaledBitmap(codePic, logoPic.getWidth(),
                logoPic.getHeight(), true);
        // 创建一个与logoPic同样大小的bitmap用于绘制圆角图标
        Bitmap Qrlogo = Bitmap.createBitmap(logoPic.getWidth(),
                logoPic.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(Qrlogo);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, logoPic.getWidth(), logoPic.getHeight());
        final RectF rectF = new RectF(0, 0, logoPic.getWidth(),
                logoPic.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // 首先绘制圆角矩形
        canvas.drawARGB(0, 0, 0, 0);
        // Draws the rounded shape first; with SRC_IN set next, the picture is kept only where this
        // shape is opaque, which cuts its corners to a radius of 5 dp.
        canvas.drawRoundRect(rectF, CommonUtils.dpToPx(5), CommonUtils.dpToPx(5), paint);
        // 设置相交模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 绘制图片
        canvas.drawBitmap(codePic, rect, rect, paint);
        
        // 绘制白色圆角边框
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.STROKE);
        // A second paint without the transfer mode strokes a white rounded border, dp2 wide, over
        // the picture's edge.
        paint.setStrokeWidth(KckpApplication.getInstance().getResources().getDimension(R.dimen.dp2));
        canvas.drawRoundRect(rectF, CommonUtils.dpToPx(5), CommonUtils.dpToPx(5), paint);

        return Qrlogo;
    }

    /**
     * <p>
     * 生成带LOGO的二维码
     * @param mBitmap logo图片
     * @param str 二维码内容
     * @param widthAndHeight 二维码宽高
     * @return
     * @throws Exception
     */
    public static Bitmap createQrCodeWithLogo(Bitmap mBitmap, String str,
            final int widthAndHeight) throws Exception {
        Bitmap qrBitmap = null;
        // A null or recycled logo gives a plain code with a transparent background.
        if ((mBitmap == null) || (mBitmap.isRecycled())) {
            qrBitmap = QrCodeUtils.createQrCode(str, widthAndHeight, widthAndHeight);
        } else {
            Bitmap newBitmap = makeRoundedLogo(mBitmap);
            Matrix m = new Matrix();
            // Scales the framed logo to a quarter of the code side: a 400 pixel code gets a 100 by
            // 100 logo, whatever the size of the logo resource.
            float sx = (widthAndHeight / 4.0F) / newBitmap.getWidth();
            float sy = (widthAndHeight / 4.0F) / newBitmap.getHeight();
            m.setScale(sx, sy);// 设置缩放信息
            // 将logo图片按martix设置的信息缩放
            newBitmap = Bitmap.createBitmap(newBitmap, 0, 0,
                    newBitmap.getWidth(), newBitmap.getHeight(), m, true);
            qrBitmap = createQrCodeWithCenterImage(str, newBitmap, widthAndHeight, widthAndHeight);
        }
        return qrBitmap;
    }
    
    
    /***
     * <p>生成中间带图片的二维码
     * @param content 字符串内容
     * @param mCenterBitmap 中间图片
     * @param width  二维码宽度
     * @param height  二维码高度
     * @throws WriterException
     * @return Bitmap
     */
    private static Bitmap createQrCodeWithCenterImage(String content,
            Bitmap mCenterBitmap, final int width, final int height)
            throws WriterException {
        Bitmap codePic = null;
        if (mCenterBitmap == null || mCenterBitmap.isRecycled()) {
            codePic = QrCodeUtils.createQrCode(content, width, height);
        } else {
            @SuppressWarnings("rawtypes")
            Hashtable hst = new Hashtable();
            // 容错级别
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 内容所使用编码
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 边框距离
            hst.put(EncodeHintType.MARGIN, 1);
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix blackMatrix = writer.encode(
                    content, BarcodeFormat.QR_CODE, width,
                    height, hst);
            int alreadyWidth = blackMatrix.getWidth(); // 宽度
            int alreadyHeight = blackMatrix.getHeight(); // 高度
            int[] pixels = new int[alreadyWidth * alreadyHeight];

            int middleScreenWidth = alreadyWidth / 2;
            int middleScreenHeight = alreadyHeight / 2;
            // The square around the center spans the logo's width on both axes: a 100 pixel logo
            // in a 400 pixel matrix gives bounds 150 and 250, and the strict comparisons leave
            // those edges out.
            int whiteRandom = mCenterBitmap.getWidth() / 2;
            int left = middleScreenWidth - whiteRandom;
            int right = middleScreenWidth + whiteRandom;
            int before = middleScreenHeight - whiteRandom;
            int rear = middleScreenHeight + whiteRandom;

            // Here x walks rows and y walks columns, so blackMatrix.get(y, x) reads column y of
            // row x, and the index is row times width plus column. Every pixel becomes opaque
            // black or opaque white, so unlike createQrCode this code has no transparent pixels.
            for (int x = 0; x < alreadyHeight; x++) {
                for (int y = 0; y < alreadyWidth; y++) {
                    if (y > left && y < right && x > before && x < rear) {
                        if (pixels[x * alreadyWidth + y] == 0) {
                            boolean bCode = blackMatrix.get(y, x);
                            if (bCode) {
                                pixels[x * alreadyWidth + y] = 0xff000000;
                            } else {
                                pixels[x * alreadyWidth + y] = 0xffffffff;
                            }
                        }
                    } else {
                        boolean bCode = blackMatrix.get(y, x);
                        if (bCode) {
                            pixels[x * alreadyWidth + y] = 0xff000000;
                        } else {
                            pixels[x * alreadyWidth + y] = 0xffffffff;
                        }
                    }
                }
            }
            codePic = Bitmap.createBitmap(alreadyWidth, alreadyHeight,
                    Bitmap.Config.ARGB_8888);
            codePic.setPixels(pixels, 0, alreadyWidth, 0, 0,
                    alreadyWidth, alreadyHeight);
            Bitmap bitmap = codePic;

            // 以下代码为在二维码中间添加图片
            // 加入图片
            Canvas canvas = new Canvas(bitmap);
            // Centers the logo using the requested width and height: a 400 pixel request with a
            // 100 pixel logo gives (400 - 100) / 2 = 150.
            float left1 = (width - mCenterBitmap.getWidth()) / 2.0F;
            float top = (height - mCenterBitmap.getHeight()) / 2.0F;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The logo is painted over the finished modules, so the modules under it are hidden
            // and must be recovered by the error correction set in the hints.
            canvas.drawBitmap(mCenterBitmap, left1, top, paint);
        }
        return codePic;
    }

    
    
}
