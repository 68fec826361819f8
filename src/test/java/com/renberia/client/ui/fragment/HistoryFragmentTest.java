/*
 * Drives the history tab of MainActivity against the test backend. For a user with no cases it
 * shows the empty-state refresh layout and no adapter; cases created over HTTP then appear after a
 * pull, newest first, with their status, case number and time. The static helpers createCase and
 * pull are also imported by MessageNotificationActivityTest, so a change to what they return or
 * wait for affects both tests.
 */
package com.renberia.client.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the user's cases, pull to refresh, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest extends AppTestSupport {

    /** A case of the logged-in user; with a photo when asked (then the photo's id is returned). */
    public static String createCase(boolean withPhoto) throws Exception {
        String token = "token=" + AppPreferences.getInstance().getToken();
        // The reply to case/create is taken as the new case id and fed straight into the photo
        // request as accidentId.
        String id = post("/api/case/create", token + "&type=01-0");
        // With a photo, two requests are made and only the photo id comes back, so a caller that
        // needs the case id must pass false.
        return withPhoto ? post("/api/case/photo", token + "&accidentId=" + id) : id;
    }

    /** The user's pull: the spinner shows, the page reloads, the reply stops the spinner. */
    public static void pull(SwipeRefreshLayout.OnRefreshListener page, SwipeRefreshLayout layout) throws Exception {
        // The spinner is turned on by hand because onRefresh is called directly rather than by a
        // swipe. waitUntil then keeps waiting until the page's reply handling turns the spinner
        // off.
        layout.setRefreshing(true);
        page.onRefresh();
        waitUntil(() -> !layout.isRefreshing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyStateThenCasesAfterPull() throws Exception {
        loginAs("13900000021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_case).performClick();
        // Index 1 of mFragments is taken as the history page once its tab has been clicked.
        HistoryFragment page = (HistoryFragment) main.mFragments.get(1);
        SwipeRefreshLayout empty = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container_null);
        ListView list = (ListView) main.findViewById(R.id.lv_history);
        // For a user with no cases, the first pull leaves the empty layout visible and never gives
        // the list an adapter.
        pull(page, empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNull(list.getAdapter());

        String first = createCase(false);
        createCase(true);
        pull(page, empty);
        assertEquals(View.GONE, empty.getVisibility());
        // Rows are laid out only after the main looper runs, so the child count is read after
        // idle.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        View oldest = list.getChildAt(1);
        assertEquals("已上传1张照片，已受理", text(newest, R.id.adapter_tv_history_status));
        assertEquals("待上传照片", text(oldest, R.id.adapter_tv_history_status));
        // The case number must end in the case id padded to four digits; for example, id 7 gives a
        // number ending in 0007.
        assertTrue(text(oldest, R.id.adapter_tv_history_case_no).endsWith(String.format("%04d", Integer.parseInt(first))));
        assertTrue(text(oldest, R.id.adapter_tv_history_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        createCase(false);
        // Once the list has rows, the pull goes through swipe_container rather than the
        // empty-state layout.
        pull(page, (SwipeRefreshLayout) main.findViewById(R.id.swipe_container));
        assertEquals(3, list.getAdapter().getCount());

        // offline: the pull's spinner stops at once
        offline();
        // Nothing is asserted after this pull, so the test passes only if the spinner is cleared
        // and pull returns.
        pull(page, (SwipeRefreshLayout) main.findViewById(R.id.swipe_container));
    }
}
