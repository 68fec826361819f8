/*
 * Checks logout from the mine tab. The version label reads V1.0, cancelling the confirm dialog
 * changes nothing, and confirming clears the token, finishes MainActivity and starts
 * LoginActivity.
 */
package com.renberia.client.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.ui.activity.LoginActivity;
import com.renberia.client.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: log out from the mine page after confirming. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AppTestSupport {

    /**
     * Each call clicks logout again and takes the newest dialog, so the second call gets a fresh
     * dialog rather than the dismissed one.
     */
    private AlertDialog askLogout(MainActivity main) {
        main.findViewById(R.id.btn_login_out).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void logoutAfterConfirm() {
        loginAs("13800000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_self).performClick();
        assertEquals("V1.0", ((TextView) main.findViewById(R.id.tv_version_value)).getText().toString());

        askLogout(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // peekNextStartedActivity leaves the queue as it is, so this check removes nothing and the
        // later check sees only the intent started by the confirm.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertFalse(main.isFinishing());

        askLogout(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // TextUtils.isEmpty accepts both a null and an empty token as logged out.
        assertTrue(TextUtils.isEmpty(AppPreferences.getInstance().getToken()));
        assertTrue(main.isFinishing());
        startNext(main, LoginActivity.class);
    }
}
