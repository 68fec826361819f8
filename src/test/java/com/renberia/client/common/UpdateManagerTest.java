/*
 * Drives the update flow against a second StubBackend that reports a newer version: opening
 * MainActivity starts the version check, whose dialog lists the release notes and sets the
 * preferences' update flag. Cancelling dismisses it; a later MainActivity shows the flag on the
 * mine page and offers the dialog again, where confirming downloads with a progress dialog and
 * leaves nothing behind to install. Without external storage, confirming only shows an alert.
 */
package com.renberia.client.common;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.StubBackend;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the update dialog from the home page's version check, the download, no install of a foreign file. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends AppTestSupport {
    /**
     * Started for each test with version 1.0.2, against the shared backend's 1.0, and stopped
     * after it.
     */
    private StubBackend newer;

    @Before
    public void startNewerBackend() throws Exception {
        newer = StubBackend.start(0, "1.0.2", new File("stubs/backend/data"));
        // This runs after AppTestSupport's @Before, so this value replaces the shared backend's.
        System.setProperty("api.base", newer.baseUrl());
        // The token is issued by this backend, not the shared one.
        AppPreferences.getInstance().setToken(newer.tokenFor("13900000011"));
    }

    @After
    public void stopNewerBackend() {
        newer.stop();
    }

    /** The update dialog a home page's version check brings, other than the one given. */
    private static Dialog updateDialog(Dialog other) throws Exception {
        // With other null the first clause also keeps findViewById off a missing dialog; with the
        // dismissed first dialog passed in, the wait skips it and finds the new one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != other
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogNotesFlagMarkerAndDownloadNotInstalled() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog first = updateDialog(null);
        LinearLayout notes = (LinearLayout) first.findViewById(R.id.ll_message);
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals(2, notes.getChildCount());
        assertEquals("1.修复已知问题", ((TextView) notes.getChildAt(0)).getText().toString());
        assertEquals("2.优化拍照取证流程", ((TextView) notes.getChildAt(1)).getText().toString());
        assertTrue(AppPreferences.getInstance().isUpdateVersion());
        first.findViewById(R.id.btn_quXiaoWf).performClick();
        assertFalse(first.isShowing());
        // No other dialog took its place after the cancel.
        assertSame(first, ShadowDialog.getLatestDialog());

        // the mine page reads the flag when it is made
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_update_pop).getVisibility());
        Dialog dialog = updateDialog(first);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.btn_quedingWf).performClick();
        assertFalse(dialog.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.pb_update_progress);
        // The bar turning INVISIBLE is the mark that the download finished.
        waitUntil(() -> bar.getVisibility() == View.INVISIBLE);
        assertFalse(progress.isShowing());
        assertEquals(100, bar.getProgress());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_jindu)).getText().toString());
        File dir = new File(Environment.getExternalStorageDirectory(), "updateApkFile");
        assertTrue(dir.isDirectory());
        // The folder exists but is empty, and no activity was started, so the downloaded file is
        // neither kept nor handed on.
        assertEquals(0, dir.list().length);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noStorageNoDownload() throws Exception {
        // Set before the activity is built, so confirming already sees no storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildActivity(MainActivity.class).setup();
        updateDialog(null).findViewById(R.id.btn_quedingWf).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("当前设备无SD卡，数据无法下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "updateApkFile").exists());
    }
}
