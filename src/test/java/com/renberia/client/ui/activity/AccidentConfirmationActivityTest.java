/*
 * Opens AccidentConfirmationActivity on a local image passed as a file URI in key_img and presses
 * the title bar's right button to save it. One test writes a 40x30 PNG, waits for it to load into
 * the zoomable view and checks that saving adds exactly one byte-identical file to the images
 * folder; the other opens a file that doesn't exist and expects the failure toast.
 */
package com.renberia.client.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Job 19: the confirmation image, zoomable, saved into the images folder. */
@RunWith(RobolectricTestRunner.class)
public class AccidentConfirmationActivityTest extends AppTestSupport {

    private static AccidentConfirmationActivity open(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccidentConfirmationActivity.class)
                .putExtra("key_img", "file://" + image.getAbsolutePath());
        return Robolectric.buildActivity(AccidentConfirmationActivity.class, intent).setup().get();
    }

    private static String save(AccidentConfirmationActivity page) {
        page.findViewById(R.id.view_titlebar_right).performClick();
        // The outcome of the save is read from the latest toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsImageZoomableAndSavesCopy() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AccidentConfirmationActivity page = open(image);
        ImageView view = (ImageView) page.findViewById(R.id.iv_book_img);
        // The image loads asynchronously, so the test waits for a BitmapDrawable on a visible
        // view.
        waitUntil(() -> view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable);
        // MATRIX scaling is what the test takes as the sign of a zoomable view.
        assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType());

        File dir = new File(CommonUtils.imagesDir);
        // Names already present, from earlier runs, are excluded so only this save's copy is
        // counted.
        List<String> before = dir.exists() ? Arrays.asList(dir.list()) : new ArrayList<>();
        assertEquals(page.getString(R.string.img_success), save(page));
        File[] copies = dir.listFiles(f -> !before.contains(f.getName()));
        assertEquals(1, copies.length);
        // Equal bytes mean the file is copied as it is, not re-encoded.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copies[0].toPath()));
    }

    @Test
    public void missingImageFailsToSave() throws Exception {
        AccidentConfirmationActivity page = open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.png"));
        // Waits for the page's first toast before saving, so its load attempt has finished.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.img_faile), save(page));
    }
}
