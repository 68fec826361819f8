/*
 * Drives MainActivity under Robolectric after a simulated login. It checks three things: the
 * bottom tabs move the ViewPager and switch the title bar, back must be pressed twice within a
 * short window to finish the page, and a dispatched response closes it. Each test calls start with
 * its own phone number, which logs in, builds the activity and idles the main looper before any
 * assertion. Time passes only through the main looper's clock, so every wait in the back test is
 * exact.
 */
package com.renberia.client.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.dorronex.gs.frameworklib.controller.RequestDispatcherImpl;
import cn.dorronex.gs.frameworklib.model.response.ApiResponse;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// instrumented so that the page's System.currentTimeMillis follows the looper's clock
@Config(instrumentedPackages = "com.renberia.client.ui.activity")
public class MainActivityTest extends AppTestSupport {

    /**
     * Idling after setup runs whatever the activity posted while starting, so the pager, tabs and
     * title bar are settled before a test reads them.
     */
    private MainActivity start(String phone) {
        loginAs(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * Reads the text of the title view inside the bar that the activity's own getTitleBar returns.
     */
    private static String title(MainActivity main) {
        return ((TextView) main.getTitleBar().findViewById(R.id.view_titlebar_title)).getText().toString();
    }

    @Test
    public void tabsSwitchPageAndTitle() {
        MainActivity main = start("13500000001");
        ViewPager pager = (ViewPager) main.findViewById(R.id.pg_main_view);
        // The first tab hides the title bar. The other two tabs show it with their own string, and
        // the selected flag moves with the tab.
        assertEquals(View.GONE, main.getTitleBar().getVisibility());

        main.findViewById(R.id.tv_main_case).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.getTitleBar().getVisibility());
        assertEquals(main.getString(R.string.tab_history_text), title(main));
        assertTrue(main.findViewById(R.id.tv_main_case).isSelected());

        main.findViewById(R.id.tv_main_self).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getString(R.string.tab_self_text), title(main));
        assertFalse(main.findViewById(R.id.tv_main_case).isSelected());

        main.findViewById(R.id.tv_main_first).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, main.getTitleBar().getVisibility());
    }

    /**
     * Only ACTION_DOWN is sent, through dispatchKeyEvent, the same path a real key press takes
     * into the activity.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start("13500000002");
        String exit = main.getString(R.string.toast_exit_app);
        // the looper's clock starts near 0, a device's wall clock far past 2 s
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main);
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // too late: the toast again and a new window
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The toast record is reset so the next assertion proves a second toast was shown, rather
        // than reading the first one again.
        ShadowToast.reset();
        back(main);
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 1500 ms after the second press is inside the two-second window, so this third press
        // finishes the page.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutEventClosesMain() {
        MainActivity main = start("13500000003");
        // The result is pushed through the singleton dispatcher with the code this test expects to
        // end the session. Idling lets the activity act on it before isFinishing is read.
        RequestDispatcherImpl.getInstance().dispatchResult(new ApiResponse(1000));
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
