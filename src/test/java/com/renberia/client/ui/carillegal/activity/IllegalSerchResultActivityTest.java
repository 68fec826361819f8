/*
 * Reaches a real result page through IllegalCarSerchActivityTest.searchFor, then checks the header
 * totals and one row of the violation list. It also drives a pull-to-refresh by calling the
 * layout's listener directly.
 */
package com.renberia.client.ui.carillegal.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IllegalSerchResultActivityTest extends AppTestSupport {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTotalsAndViolationsAndRefreshes() throws Exception {
        // Each search test uses its own phone number, so its login stays separate from the other
        // tests'.
        IllegalSerchResultActivity r = IllegalCarSerchActivityTest.searchFor("13700000005");
        assertEquals("京A12345", text(r.getWindow().getDecorView(), R.id.tv_car_no));
        // The totals are the backend's figures for this plate: 2 violations, 9 points and 400 in
        // fines. The second row accounts for 6 points and 200 of them.
        assertEquals("2", text(r.getWindow().getDecorView(), R.id.tv_illegal_number));
        assertEquals("9", text(r.getWindow().getDecorView(), R.id.tv_score));
        assertEquals("400", text(r.getWindow().getDecorView(), R.id.tv_price));
        ListView list = (ListView) r.findViewById(R.id.lv_serch_result);
        assertEquals(2, list.getAdapter().getCount());
        // With a null convertView, getView builds a fresh row, so the row is checked without the
        // list being laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("超过规定时速50%以下", text(row, R.id.adapter_tv_illegal_behavior));
        assertEquals("2016-04-12 17:05:00", text(row, R.id.adapter_tv_illegal_time));
        assertEquals("北三环中路", text(row, R.id.adapter_tv_illegal_address));
        assertEquals("6", text(row, R.id.adapter_tv_illegal_deduct));
        assertEquals("200", text(row, R.id.adapter_tv_illegal_fine));

        // a pull: the layout's listener reloads the list and the spinner stops after 5 s
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) r.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // reflection fetches it. The field name belongs to the support library's code.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing to true first means the later false proves the page stopped the
        // spinner within 5 s of looper time.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(swipe.isRefreshing());
    }
}
