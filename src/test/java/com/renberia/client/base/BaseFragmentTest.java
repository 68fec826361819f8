/*
 * Checks that a loading dialog asked for from a worker thread on one of MainActivity's fragments
 * still appears after that fragment is removed: the call is made and joined before the removal,
 * and the dialog is looked for only after the main looper has run.
 */
package com.renberia.client.base;

import com.renberia.client.AppTestSupport;
import com.renberia.client.ui.activity.MainActivity;
import com.renberia.client.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the mine page's loading dialog, asked for off the UI thread, still shows once the page is gone. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest extends AppTestSupport {

    @Test
    public void loadingAskedBeforeThePageLeavesShowsOnItsActivity() throws Exception {
        loginAs("13800000005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 is taken as the page under test, so this depends on the order in which
        // MainActivity adds its fragments.
        BaseFragment mine = (BaseFragment) main.getSupportFragmentManager().getFragments().get(2);
        Thread worker = new Thread(() -> mine.showLoadingDialog(null));
        worker.start();
        worker.join();
        main.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }
}
