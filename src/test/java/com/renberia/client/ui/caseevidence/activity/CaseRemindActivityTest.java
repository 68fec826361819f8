/*
 * Logs in and opens the case reminder page. It checks that the evidence button starts the photos
 * page and the phone button starts a dial intent for the number in the assertion.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.content.Intent;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaseRemindActivityTest extends AppTestSupport {

    @Test
    public void evidenceButtonOpensPhotosPageAndPhoneButtonDials12122() {
        loginAs("13600000001");
        CaseRemindActivity page = Robolectric.buildActivity(CaseRemindActivity.class).setup().get();
        page.findViewById(R.id.btn_case_evidence).performClick();
        startNext(page, EvidencePhotosActivity.class);

        page.findViewById(R.id.btn_telephone_report).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer, so no call is placed and no call permission is
        // needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12122", dial.getDataString());
    }
}
