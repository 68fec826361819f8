/*
 * Checks that two reminder pages share the same two-button behaviour. One button starts a dial
 * intent for a fixed number. The other returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.app.Activity;
import android.content.Intent;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ImportantReminderActivity and MoveCarRemindActivity: the same two buttons. */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivitiesTest extends AppTestSupport {

    /**
     * Builds the page through its full lifecycle, then clicks each button in turn.
     * getNextStartedActivity removes the intent it returns, so the second read sees only the
     * intent started by the second click.
     */
    private static void dialsAndGoesHome(Class<? extends Activity> page) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        activity.findViewById(R.id.btn_case_evidence).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12122", dial.getDataString());

        activity.findViewById(R.id.btn_telephone_report).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked, so other flags may be set on the intent as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void importantReminder() {
        dialsAndGoesHome(ImportantReminderActivity.class);
    }

    @Test
    public void moveCarRemind() {
        dialsAndGoesHome(MoveCarRemindActivity.class);
    }
}
