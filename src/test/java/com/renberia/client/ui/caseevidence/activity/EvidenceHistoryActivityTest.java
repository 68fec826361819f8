/*
 * Seeds the backend with two cases for one user, the second with two photos, then opens the
 * evidence history page. It checks one row per case with a formatted time, a photo grid that the
 * more button toggles, and a photo tap that opens the network viewer at that index with all URLs.
 * Finally, a pull while offline must end at once.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.ui.activity.PhotoViewNetWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.renberia.client.ui.fragment.HistoryFragmentTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvidenceHistoryActivityTest extends AppTestSupport {

    @Test
    public void rowPerCaseAndImageGridOpensViewer() throws Exception {
        String phone = "13700000010";
        String token = "token=" + backend.tokenFor(phone);
        // post returns the new record's id, so the second case's id links both photos to it. The
        // first case stays without photos.
        post("/api/case/create", token + "&type=01-0");
        String id = post("/api/case/create", token + "&type=02-0");
        String photo1 = post("/api/case/photo", token + "&accidentId=" + id);
        String photo2 = post("/api/case/photo", token + "&accidentId=" + id);

        loginAs(phone);
        EvidenceHistoryActivity a = Robolectric.buildActivity(EvidenceHistoryActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.add_evidence_view);
        // Rows are added only after the page's request completes, so the test waits until both
        // exist.
        waitUntil(() -> rows.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            String time = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_history_title)).getText().toString();
            // The time must look like yyyy-MM-dd HH:mm:ss. The text itself is the failure message.
            assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        // Row 0 holds the second case, whose photos are checked below, so the rows are newest
        // first.
        View row = rows.getChildAt(0);

        GridView grid = (GridView) row.findViewById(R.id.gd_history);
        assertEquals(View.GONE, grid.getVisibility());
        row.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Idling lets the grid lay out its cells, since getChildCount counts only views actually
        // created.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.iv_photo_icon).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewNetWorkActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the second cell sends index 1 and both URLs in upload order.
        assertEquals(1, next.getIntExtra("image_index", -1));
        String photos = backend.baseUrl() + "/photos/";
        assertEquals(Arrays.asList(photos + photo1, photos + photo2), next.getStringArrayListExtra("image_urls"));

        row.findViewById(R.id.iv_more).performClick();
        assertEquals(View.GONE, grid.getVisibility());

        // offline: the pull's spinner stops at once
        offline();
        pull(a, (SwipeRefreshLayout) a.findViewById(R.id.swipe_container));
    }
}
