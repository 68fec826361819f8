/*
 * Copies a bitmap onto a new ARGB_8888 bitmap of the same size and, when text is non-null, draws
 * it in red bold-italic 20px type at the top-right corner. Returns null when src is null.
 */
package com.renberia.client.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.frame.foreign.Logs;

/**
 * 图片水印
 * 
 * 
 */
public class WatermarkUtil {

	/**
	 * src 原图
	 * text 水印内容
	 * @param src
	 * @param bitmap 未使用
	 * @param text
	 */
	public static Bitmap addTextWatermark(Bitmap src, Bitmap bitmap, String text) {
		if (src != null) {
			int w = src.getWidth();
			int h = src.getHeight();
			Logs.logI("renberia", "w = " + w + ",h = " + h );
		    Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas(icon); //用于拍照的bitmap作画布
			canvas.drawBitmap(src, 0, 0, null);
			if (text != null) {
				Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); // 声明画笔
				photoPaint.setColor(Color.RED);
				photoPaint.setTextSize(20f); //声明字体大小
				Typeface font = Typeface.create("宋体", Typeface.BOLD_ITALIC);// 字体样式
				photoPaint.setTypeface(font);// 设置自定义的字体样式
				photoPaint.setTextAlign(Paint.Align.RIGHT);
				// With right alignment, x = w - 10 is where the text ends. For w = 640 the text
				// ends at x = 630, and y = 20 is its baseline.
				canvas.drawText(text, w - 10, 20, photoPaint);
			}
			// Saving and immediately restoring leaves the canvas unchanged; the drawing is already
			// in icon.
			canvas.save(Canvas.ALL_SAVE_FLAG); //保存canvas
			canvas.restore();
		    return icon;
		} 
		return null;
	}
}
