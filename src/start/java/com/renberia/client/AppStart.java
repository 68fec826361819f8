/*
 * Runs the app end to end under Robolectric for up to four pages. It follows the launcher intent
 * and then each activity's next started intent, and it stops as soon as an activity starts
 * nothing. The backend is started before the first page and stopped in finally, so it goes down
 * even when a page throws.
 */
package com.renberia.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (Android's, here Robolectric's) and no more. It creates the
 * application from the manifest, launches the manifest's launcher activity as Android would, runs
 * the main looper past the splash, prints each page that opened and saves a PNG of it under
 * target/start/. ApiRequest talks to the stand-in backend (stubs/backend) started here on
 * 127.0.0.1 through the api.base setting. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start(0, "1.0", new File("stubs/backend/data"));
        // This must be set before the first activity is built, since requests read the base
        // address from it.
        System.setProperty("api.base", backend.baseUrl());
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            for (int page = 0; intent != null && page < 4; page++) {
                // The intent must name its component, because the activity class is loaded from
                // that name; setup runs the activity through create, start and resume.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                // the splash routes after 3 s; replies from the backend arrive on the main looper
                for (int i = 0; i < 40; i++) {
                    // 40 steps of 100 ms give 4 s of looper time, past the 3 s splash; the 20 ms
                    // real sleep lets background request threads post their replies between steps.
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                }
                System.out.println("page shown: " + activity.getClass().getName());
                savePng(activity);
                // This is null once the page started nothing, which ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            backend.stop();
        }
    }

    private static void savePng(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The qualifiers give 360×640 dp at xhdpi, which is 720×1280 pixels; measuring and laying
        // out the decor view at exactly that size makes the drawing cover the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by the simple class name, so a second page of the same class overwrites
        // the first image.
        File file = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
