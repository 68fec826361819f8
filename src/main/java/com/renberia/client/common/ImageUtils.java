/*
 * Shrinks photos and stores JPEG bytes on external storage. decodeCompressedFile decodes at a
 * quarter of each side. When the file on disk exceeds a size limit, it re-encodes as JPEG at
 * falling quality until the bytes fit a byte limit, then decodes that result. The quality step
 * comes from one of three tables, chosen by type and the chit copy flag. bitmapToJpegBytes and
 * saveJpegToFile turn a bitmap into full-quality JPEG bytes and write bytes under
 * CommonUtils.imagesDir.
 */
package com.renberia.client.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.frame.foreign.Logs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static Bitmap decodeCompressedFile(String path,
            Activity activity, int type) {
        return decodeCompressedFile(path, activity, type, false);
    }

    public static Bitmap decodeCompressedFile(String path, Activity activity,
            int type, boolean isChitCopyCompress) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置成了true,不占用内存，只获取bitmap宽高
        options.inJustDecodeBounds = true;
        Bitmap mBitmap = null;
        options.inJustDecodeBounds = false;
        // 宽高各缩小为1/4
        // A sample size of 4 shrinks each side to 1/4, so a 4000x3000 photo decodes to 1000x750,
        // about 1/16 of the pixels.
        options.inSampleSize = 4;
        mBitmap = BitmapFactory.decodeFile(path, options);
        File mFile = new File(path);
        // The limit is checked against the file's size on disk in KB, not against the decoded
        // bitmap: a 400 KB file is recompressed under the default 360 but returned as decoded
        // under 500.
        int maxSize = isChitCopyCompress ? 500 : 360;

        if ((mFile.length() / 1024) > maxSize) {// 判断图片是否超过大小上限(kb)

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int quality = 100;
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            int maxByte = 307200;// 300*1024
            int qualityNumber;
            // Type 1 always uses getQualityForSize and the 300 KB byte limit, even with the chit
            // copy flag set. Other types use getQualityForSizeAlt, or getQualityForSizeHigh with a
            // 500 KB limit when the flag is set. Example: type 2 with the flag and a 900 KB file
            // gives a step of 3 and a limit of 512000 bytes.
            if (type == 1) {
                qualityNumber = getQualityForSize(mFile.length() / 1024);
            } else {
                qualityNumber = getQualityForSizeAlt(mFile.length() / 1024);
                if (isChitCopyCompress) {
                    qualityNumber = getQualityForSizeHigh(mFile.length() / 1024);
                    maxByte = 512000;// 500*1024
                }
            }

            Logs.logI("renberia", "-------------file size:" + mFile.length()
                    / 1024 + "kb-------------quality number:" + qualityNumber);

            // The loop encodes at quality and then lowers it by qualityNumber, at least 1. For
            // type 1 and a 1200 KB file the step is 25, so the passes run at 100, 100, 75, 50 and
            // so on. It ends after the pass at the lowest quality that is not below 0.
            while (bos.toByteArray().length > maxByte && quality >= 0) {
                bos.reset();// clean.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                quality -= Math.max(qualityNumber, 1);
            }

            // Whether or not the loop got under the limit, the bitmap is rebuilt from the last
            // encoded bytes, so its width and height stay at the sampled size.
            mBitmap = BitmapFactory.decodeStream(
                    new ByteArrayInputStream(bos.toByteArray()), null, null);
        }
        return mBitmap;
    }

    /**
     * <p>获取压缩质量
     * @param size size单位kb
     */
    public static int getQualityForSize(long size) {
        // Thresholds are tested from the largest down and the first match wins: 1200 KB fails
        // every test above 1000 and gives 25. Files of 400 KB or less give 0, which the loop in
        // decodeCompressedFile raises to a step of 1.
        int qualityNumber = 0;
        if (size > 8000)// 高于8M
            qualityNumber = 85;
        else if (size > 7000)// 高于7M
            qualityNumber = 75;
        else if (size > 6000)// 高于6M
            qualityNumber = 65;
        else if (size > 5000)// 高于5M
            qualityNumber = 55;
        else if (size > 1500)// 高于1.5M
            qualityNumber = 30;
        else if (size > 1000)// 高于1M
            qualityNumber = 25;
        else if (size > 800)// 高于800K
            qualityNumber = 20;
        else if (size > 600)// 高于600K
            qualityNumber = 15;
        else if (size > 400)// 高于400K
            qualityNumber = 6;
        return qualityNumber;
    }

    /**
     * <p>获取压缩质量
     * @param size size单位kb
     */
    public static int getQualityForSizeHigh(long size) {
        // Same ladder with smaller steps for the chit copy path; 600 KB or less gives 0, which
        // becomes a step of 1.
        int qualityNumber = 0;
        if (size > 8000)// 高于8M
            qualityNumber = 50;
        else if (size > 7000)// 高于7M
            qualityNumber = 40;
        else if (size > 6000)// 高于6M
            qualityNumber = 30;
        else if (size > 5000)// 高于5M
            qualityNumber = 20;
        else if (size > 1500)// 高于1.5M
            qualityNumber = 10;
        else if (size > 1000)// 高于1M
            qualityNumber = 5;
        else if (size > 800)// 高于800K
            qualityNumber = 3;
        else if (size > 600)// 高于600K
            qualityNumber = 1;
        return qualityNumber;
    }

    /**
     * <p>获取压缩质量
     * @param size size单位kb
     */
    public static int getQualityForSizeAlt(long size) {
        // Its steps lie between those of the other two tables; 600 KB or less gives 0, which the
        // loop raises to 1.
        int qualityNumber = 0;
        if (size > 8000)// 高于8M
            qualityNumber = 78;
        else if (size > 7000)// 高于7M
            qualityNumber = 63;
        else if (size > 6000)// 高于6M
            qualityNumber = 53;
        else if (size > 5000)// 高于5M
            qualityNumber = 43;
        else if (size > 1500)// 高于1.5M
            qualityNumber = 18;
        else if (size > 1000)// 高于1M
            qualityNumber = 13;
        else if (size > 800)// 高于800K
            qualityNumber = 10;
        else if (size > 600)// 高于600K
            qualityNumber = 6;
        return qualityNumber;
    }

    public static byte[] bitmapToJpegBytes(Bitmap photo) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        try {
            // Flushing and closing a ByteArrayOutputStream leaves its buffer intact, so
            // toByteArray still returns the full JPEG.
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    public static String saveJpegToFile(byte[] photoBytes, int count)
            throws IOException {

        // The count keeps names apart when several photos are saved within the same second, since
        // the timestamp stops at seconds.
        String name = CommonUtils.getTimeStamp() + "-" + count + ".jpg";

        File dir = new File(CommonUtils.imagesDir);
        if (!dir.exists()) {
            // mkdir creates only the last folder level, below the external storage root.
            dir.mkdir();
        }
        File file = new File(dir, name);

        // Try-with-resources closes the stream even when the write fails; the IOException then
        // reaches the caller.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(photoBytes);
        }

        return file.getAbsolutePath();

    }
}
