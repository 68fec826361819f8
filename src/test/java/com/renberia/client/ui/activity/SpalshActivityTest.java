/*
 * Exercises the launcher page and the application's start-up work. launch resolves the package's
 * launch intent and confirms it names the splash activity. It then steps the looper to just before
 * and just after three seconds, proving nothing starts early and the page finishes on time. The
 * tests then check which page follows, and that back plus destruction during the wait starts
 * nothing.
 */
package com.renberia.client.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renberia.client.AppTestSupport;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.ui.fragment.HistoryFragment;
import com.renberia.client.ui.fragment.MainFirstFragment;
import com.renberia.client.ui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the application's set-up; the launcher shows 3 s, then opens the login page or, with a token, the main pages. */
@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest extends AppTestSupport {

    private SpalshActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SpalshActivity.class.getName(), intent.getComponent().getClassName());
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class, intent).setup().get();
        // The three-second delay is split as 2900 + 100 ms, so one check lands before it fires and
        // one after.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void noTokenOpensLogin() {
        // the application set up the image loader and the log folder before the first page
        assertTrue(ImageLoader.getInstance().isInited());
        // CommonUtils.logDir is a static path, and it must already exist as a folder when the
        // first test runs.
        assertTrue(new File(CommonUtils.logDir).isDirectory());
        startNext(launch(), LoginActivity.class);
    }

    @Test
    public void backWithinTheThreeSecondsOpensNothing() {
        // This test uses no launch intent, because only the back-and-destroy path matters here.
        ActivityController<SpalshActivity> splash = Robolectric.buildActivity(SpalshActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.get().onBackPressed();
        // The activity is destroyed after back. The further 3000 ms takes the clock to 4000 ms,
        // past the delay, showing the pending start was dropped and not merely postponed.
        splash.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void tokenOpensMainWithItsThreePages() {
        // Logging in before launch gives the splash page a token, which switches its next page to
        // MainActivity.
        loginAs("13800000001");
        MainActivity main = startNext(launch(), MainActivity.class);
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        // The three fragments are expected in tab order: first page, history, mine.
        assertEquals(3, pages.size());
        assertTrue(pages.get(0) instanceof MainFirstFragment);
        assertTrue(pages.get(1) instanceof HistoryFragment);
        assertTrue(pages.get(2) instanceof MineFragment);
    }
}
