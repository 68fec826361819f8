/*
 * Writes two small PNG files to the cache folder and passes them as ImageEntity paths to the
 * local-photo viewer. It then checks the one-based indicator and that a single tap on the shown
 * photo finishes the activity. The photo loads asynchronously, so the test waits for the page's
 * ImageView to get a drawable before touching it. The tap is built from raw DOWN and UP events,
 * and the looper is advanced so any delayed tap handling runs before the assertion.
 */
package com.renberia.client.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.model.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTackPhotosActivityTest extends AppTestSupport {

    @Test
    public void indicatorFollowsPagesAndTapOnPhotoCloses() throws Exception {
        ArrayList<ImageEntity> photos = new ArrayList<ImageEntity>();
        for (int i = 0; i < 2; i++) {
            // The entities carry file paths, so a real decodable PNG is written for each one. Size
            // and colour only make the image valid.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageEntity entity = new ImageEntity();
            entity.setPath(file.getPath());
            photos.add(entity);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewTackPhotosActivity.class)
                .putExtra("image_urls", photos);
        PhotoViewTackPhotosActivity viewer = Robolectric.buildActivity(PhotoViewTackPhotosActivity.class, intent)
                .setup().get();
        TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
        assertEquals("1/2", indicator.getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());

        // Idling creates the pager's pages, so instantiateItem can hand back the fragment already
        // attached for position 1.
        shadowOf(getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        final ImageView image = (ImageView) page.getView().findViewById(R.id.image);
        waitUntil(() -> image.getDrawable() != null);
        // The touch lands at the centre of the laid-out view. UP follows DOWN by 50 ms so the pair
        // reads as a tap, and the 500 ms idle lets any delayed single-tap confirmation run before
        // isFinishing is checked.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.isFinishing());
    }
}
