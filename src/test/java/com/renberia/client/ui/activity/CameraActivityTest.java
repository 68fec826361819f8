/*
 * Runs CameraActivity end to end on Robolectric's camera: the test fires the preview surface's
 * callbacks by hand, taps to focus, cycles the flash, takes a picture, returns to the preview and
 * finally saves a second picture. DeviceCamera takes the place of ShadowCamera so that takePicture
 * hands a real 400x300 JPEG to the page at once, and it records each opened Camera so the test can
 * reach its shadow. The position and direction extras given at start come back in the result
 * intent with the saved path.
 */
package com.renberia.client.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config makes DeviceCamera the shadow of every Camera in this class's tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class CameraActivityTest extends AppTestSupport {

    /** Robolectric's camera, whose sensor gives the picture set here (ShadowCamera's own takePicture gives no bytes). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The last Camera returned by open; takePicture passes it to the JPEG callback, and the
         * test reads it after each surface creation.
         */
        static Camera opened;
        /**
         * Built once when the class loads and compared with the saved file at the end.
         */
        static byte[] picture = jpeg();

        @Implementation
        protected static Camera open() {
            // Each call gives a new Camera, which is how the test tells a reopened camera from the
            // first.
            return opened = ShadowCamera.open(0);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback runs, and synchronously, so the picture is handled inside
            // performClick without a looper run; the shutter and raw callbacks are ignored.
            jpeg.onPictureTaken(picture, opened);
        }
    }

    @Test
    public void previewFocusFlashPictureBackToPreviewAndSave() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100 blocks with 50 free and 50 available on external storage, so the storage
        // reads as having room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        Intent intent = new Intent().putExtra("position", 2).putExtra("direction", 1);
        CameraActivity page = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // the host creates the preview surface
        SurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(page.findViewById(R.id.surfaceView))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : callbacks(holder)) {
            cb.surfaceCreated(holder);
        }
        // leaving and coming back: the surface goes and comes again, and the camera with it
        Camera first = DeviceCamera.opened;
        for (SurfaceHolder.Callback cb : callbacks(holder)) {
            cb.surfaceDestroyed(holder);
        }
        for (SurfaceHolder.Callback cb : callbacks(holder)) {
            cb.surfaceCreated(holder);
        }
        Camera camera = DeviceCamera.opened;
        // Creating the surface again opened another Camera instead of reusing the first.
        assertNotSame(first, camera);
        ShadowCamera device = Shadow.extract(camera);
        assertTrue(device.isPreviewing());
        assertSame(holder, device.getPreviewDisplay());
        assertEquals(90, device.getDisplayOrientation());

        // a tap shows the focus frame centred on it, green once focused, then hides it
        View layer = page.findViewById(R.id.ll_focus);
        ImageView frame = (ImageView) page.findViewById(R.id.focusImageView);
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 120, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 120, 0));
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The frame's left edge is the tap's x minus half the frame's width, so it is centred on
        // x=100, within half a pixel.
        assertEquals(100 - frame.getWidth() / 2, frame.getX(), 0.5);
        assertTrue(device.hasRequestedAutoFocus());
        device.invokeAutoFocusCallback(true, camera);
        assertEquals(R.drawable.widget_focus_success, shadowOf(frame.getDrawable()).getCreatedFromResId());
        // One second of looper time lets the delayed hide run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, frame.getVisibility());

        View flash = page.findViewById(R.id.btn_ksgd);
        flash.performClick();
        assertEquals("on", camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        // A third click whose mode isn't checked; the preview after ok sets the flash back to off.
        flash.performClick();

        // a 400x300 picture is kept at 1/4 for the watermark and shown turned by 90 degrees
        View shutter = page.findViewById(R.id.btn_takepicture);
        shutter.performClick();
        // The 400x300 picture scaled by 1/4 gives 100x75 in bitmapCache slot 0; the turned copy on
        // screen swaps this to 75 wide and 100 tall.
        Bitmap kept = CommonUtils.bitmapCache.get(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv)).getDrawable()).getBitmap();
        assertEquals(100, kept.getWidth());
        assertEquals(75, kept.getHeight());
        assertEquals(75, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_iv).getVisibility());
        assertEquals(View.INVISIBLE, shutter.getVisibility());

        // "ok" goes back to the preview, whose flash button shows "off" again: off, then a tap turns it on
        page.findViewById(R.id.btn_ok).performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_surfaceView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_iv).getVisibility());
        assertEquals(View.VISIBLE, shutter.getVisibility());
        flash.performClick();
        assertEquals("on", camera.getParameters().getFlashMode());

        // a new picture saved: result 200 with the file under the images folder
        shutter.performClick();
        // With a picture on screen, clicking btn_ksgd saves it and ends the page.
        flash.performClick();
        assertTrue(page.isFinishing());
        assertEquals(200, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        String path = result.getStringExtra("path");
        assertTrue(path, path.startsWith(CommonUtils.imagesDir));
        // The file holds the camera's bytes unchanged, not the scaled copy.
        assertArrayEquals(DeviceCamera.picture, Files.readAllBytes(Paths.get(path)));
        assertEquals(2, result.getIntExtra("position", -1));
        assertEquals(1, result.getIntExtra("direction", -1));
    }

    private static List<SurfaceHolder.Callback> callbacks(SurfaceHolder holder) {
        // Iterates a copy, so changes the callbacks make to the holder's set don't disturb the
        // loop.
        return new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks());
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A quality-90 JPEG of a blank 400x300 bitmap; only its size and bytes matter to the test.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
