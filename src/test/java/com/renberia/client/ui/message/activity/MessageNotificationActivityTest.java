/*
 * Checks the message list for a user with one case without photos and one with a photo. Opening
 * the page clears the new-message flag, and both cases are listed newest first. Only the finished
 * case offers a confirmation link, which opens AccidentConfirmationActivity with the photo's URL.
 * The test reuses HistoryFragmentTest's helpers to create cases and to pull.
 */
package com.renberia.client.ui.message.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.ui.activity.AccidentConfirmationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.renberia.client.ui.fragment.HistoryFragmentTest.createCase;
import static com.renberia.client.ui.fragment.HistoryFragmentTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the messages, the new-message flag, a done item's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationActivityTest extends AppTestSupport {

    @Test
    public void listClearsFlagAndOpensConfirmation() throws Exception {
        loginAs("13900000031");
        createCase(false);
        // The case with a photo is created last, so it becomes row 0 in the newest-first list and
        // row 1 is the case still waiting for photos.
        String photo = createCase(true);
        AppPreferences.getInstance().setMsgNewNotifi(true);

        MessageNotificationActivity page = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        // The flag is already false right after setup, before any list reply has arrived.
        assertFalse(AppPreferences.getInstance().isMsgNewNotifi());
        ListView list = (ListView) page.findViewById(R.id.lv_msg_notifi);
        // The list loads asynchronously, so the test waits until the adapter holds both cases. It
        // then idles the looper so the rows are laid out before they are read.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.swipe_container_null).getVisibility());
        View done = list.getChildAt(0);
        View open = list.getChildAt(1);
        assertEquals(page.getString(R.string.text_case_speed) + "待上传照片",
                ((TextView) open.findViewById(R.id.tv_case_speed)).getText().toString());
        assertEquals(View.GONE, open.findViewById(R.id.tv_view_confirmation).getVisibility());

        done.findViewById(R.id.tv_view_confirmation).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AccidentConfirmationActivity.class.getName(), next.getComponent().getClassName());
        // The image extra is the backend's base URL, then /photos/, then the id returned by the
        // upload.
        assertEquals(backend.baseUrl() + "/photos/" + photo, next.getStringExtra("key_img"));

        // offline: the pull's spinner stops at once
        offline();
        pull(page, (SwipeRefreshLayout) page.findViewById(R.id.swipe_container));
    }
}
