/*
 * Builds the QR page and waits for its image view to hold a bitmap. It checks the bitmap is square
 * at the dp240 dimension, then decodes it with the ZXing reader to prove the generated code
 * carries the expected text.
 */
package com.renberia.client.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renberia.client.AppTestSupport;
import com.renberia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QrWeixinActivityTest extends AppTestSupport {

    @Test
    public void showsReadableQr() throws Exception {
        QrWeixinActivity page = Robolectric.buildActivity(QrWeixinActivity.class).setup().get();
        final ImageView qr = (ImageView) page.findViewById(R.id.iv_qr_img);
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getDimension returns pixels for the test's density, and the cast truncates. The size
        // checks hold only if the page sizes its bitmap the same way.
        int size = (int) page.getResources().getDimension(R.dimen.dp240);
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());

        // getPixels with a stride equal to the width fills the ARGB ints row by row, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(size, size, pixels)))).getText();
        assertEquals("http://weixin.qq.com/r/EXAMPLE_QR_CODE", text);
    }
}
