/*
 * Checks the home tab. The new-message badge follows the AppPreferences flag, a version check that
 * finds no newer version only clears the update flag, and the message, case and illegal-car
 * buttons open their pages. Both flags are set before setup so the page already sees them when it
 * is created.
 */
package com.renberia.client.ui.fragment;

import android.app.Activity;
import android.view.View;

import cn.dorronex.gs.frameworklib.controller.RequestDispatcherImpl;
import cn.dorronex.gs.frameworklib.model.response.ApiResponse;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.ui.activity.MainActivity;
import com.renberia.client.ui.carillegal.activity.IllegalCarSerchActivity;
import com.renberia.client.ui.caseevidence.activity.CaseRemindActivity;
import com.renberia.client.ui.message.activity.MessageNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the home page's badge, buttons and version check (no update here; the update is UpdateManagerTest's). */
@RunWith(RobolectricTestRunner.class)
public class MainFirstFragmentTest extends AppTestSupport {

    /**
     * Clicks a button and checks the class of the next started activity. That read removes the
     * intent from the queue, so checks must run in the same order as the clicks.
     */
    private static void opens(Activity from, int button, Class<?> page) {
        from.findViewById(button).performClick();
        assertEquals(page.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeButtonsAndVersionCheck() throws Exception {
        loginAs("13900000001");
        AppPreferences.getInstance().setMsgNewNotifi(true);
        AppPreferences.getInstance().setUpdateVersion(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge view is reached through the tag of the message icon, not by its own id.
        View badge = (View) main.findViewById(R.id.iv_msg_notif).getTag();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // the backend's latest is the app's own "1.0": the flag is cleared, no dialog
        waitUntil(() -> !AppPreferences.getInstance().isUpdateVersion());
        // A null latest dialog means no dialog has been shown at any point in this test so far.
        assertNull(ShadowDialog.getLatestDialog());

        opens(main, R.id.iv_msg_notif, MessageNotificationActivity.class);
        assertFalse(AppPreferences.getInstance().isMsgNewNotifi());
        assertEquals(View.GONE, badge.getVisibility());
        AppPreferences.getInstance().setMsgNewNotifi(true);
        // Feeds a result with code 1001 through the shared RequestDispatcherImpl. After the looper
        // runs, the badge shows again because the flag was set back to true just before.
        RequestDispatcherImpl.getInstance().dispatchResult(new ApiResponse(1001));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());

        opens(main, R.id.btn_case, CaseRemindActivity.class);
        opens(main, R.id.btn_illegal, IllegalCarSerchActivity.class);
    }
}
