/*
 * Tests the violation search page: its plate and car-type pickers, its input checks, the search
 * that opens the result page, a choice dialog, and back handling while a picker is open. Pickers
 * are found by walking the content view for NumberPicker wheels. So pick works for any picker: it
 * clicks the trigger, waits for wheels, sets their values and presses the button showing the
 * platform OK text. The first province, city and car-type lists come from the backend and are
 * stored in CacheStore, and later pickers are filled from it. page and searchFor are package-level
 * static, so the result-page test reuses them.
 */
package com.renberia.client.ui.carillegal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IllegalCarSerchActivityTest extends AppTestSupport {

    /**
     * Logging in before the build means the page starts as that user.
     */
    static IllegalCarSerchActivity page(String phone) {
        loginAs(phone);
        return Robolectric.buildActivity(IllegalCarSerchActivity.class).setup().get();
    }

    /**
     * This is a pre-order, depth-first walk, so wheels come back in view-tree order, and pick maps
     * its values to wheels by that index. A view that matches the type and is also a group is
     * added, and its children are still searched.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * Starting at android.R.id.content finds pickers placed as views inside the activity's
     * content. A picker in a separate window would not be found.
     */
    static List<NumberPicker> wheels(Activity a) {
        return find(a.findViewById(android.R.id.content), NumberPicker.class, new ArrayList<NumberPicker>());
    }

    /** Clicks the view, waits for the picker it opens, turns its wheels to the values and presses OK. */
    static void pick(Activity a, int viewId, int... values) throws Exception {
        a.findViewById(viewId).performClick();
        waitUntil(() -> !wheels(a).isEmpty());
        for (int i = 0; i < values.length; i++) {
            wheels(a).get(i).setValue(values[i]);
        }
        // Every button whose text equals the OK string is clicked, not only the first.
        for (Button b : find(a.findViewById(android.R.id.content), Button.class, new ArrayList<Button>())) {
            if (b.getText().toString().equals(a.getString(android.R.string.ok))) {
                b.performClick();
            }
        }
        // An empty result afterwards proves OK dismissed the picker.
        assertTrue(wheels(a).isEmpty());
    }

    /** Searches 京A12345, small car (02), code 123456 and opens the result page. */
    static IllegalSerchResultActivity searchFor(String phone) throws Exception {
        IllegalCarSerchActivity a = page(phone);
        a.carNoEdit.setText("12345");
        // With no values, pick leaves the wheels as they open and only confirms.
        pick(a, R.id.tv_car_type);
        a.codeEdit.setText("123456");
        a.searchButton.performClick();
        // The search reply arrives asynchronously, so the test waits for a started activity before
        // startNext reads it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return startNext(a, IllegalSerchResultActivity.class);
    }

    @Test
    public void pickersFillFromBackendThenFromCache() throws Exception {
        IllegalCarSerchActivity a = page("13700000001");
        // Values 1 and 1 choose the second province and its second city. The expected prefix shows
        // the city wheel follows the province.
        pick(a, R.id.ll_car_no, 1, 1);
        assertEquals("津B", a.provinceText.getText().toString());
        pick(a, R.id.tv_car_type);
        assertEquals("小型汽车", a.carTypeText.getText().toString());
        CacheStore cache = CacheStore.getInstance(a);
        // The sizes match what the backend served, proving the replies were stored and not only
        // shown.
        assertEquals(7, cache.getProvinceList().getData().size());
        assertEquals(18, cache.getCityList().getData().size());
        assertEquals(6, cache.getCarTypeList().getData().size());

        // from the cache: shown at once, with no reply to wait for
        a.carNoLayout.performClick();
        assertEquals("北京", wheels(a).get(0).getDisplayedValues()[0]);
        assertEquals(Arrays.asList("沪A", "沪B"), Arrays.asList(wheels(a).get(1).getDisplayedValues()));
        // setDismiss closes the plate picker, so the car-type wheels are the only ones found next.
        a.carNoPicker.setDismiss();
        a.carTypeText.performClick();
        assertEquals("大型汽车", wheels(a).get(0).getDisplayedValues()[0]);
    }

    @Test
    public void inputRulesThenBackendMessage() throws Exception {
        IllegalCarSerchActivity a = page("13700000002");
        // Four padded digits fail the plate check. Each later step fixes one field, so every toast
        // names the first field that still fails: plate, then type, then a five-digit code.
        a.carNoEdit.setText(" 1234 ");
        a.searchButton.performClick();
        assertEquals(a.getString(R.string.text_carno), ShadowToast.getTextOfLatestToast());
        a.carNoEdit.setText("12345");
        a.searchButton.performClick();
        assertEquals(a.getString(R.string.text_cartype), ShadowToast.getTextOfLatestToast());
        pick(a, R.id.tv_car_type);
        a.codeEdit.setText("12345");
        a.searchButton.performClick();
        assertEquals(a.getString(R.string.text_code), ShadowToast.getTextOfLatestToast());
        // Six digits pass the local rules. The backend's not-found message then arrives as a
        // toast, and no page starts.
        a.codeEdit.setText("000000");
        a.searchButton.performClick();
        waitUntil(() -> "未查到该车辆，请核对车牌号、车辆类型和识别代码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void searchOpensResult() throws Exception {
        assertEquals("京A12345", ((TextView) searchFor("13700000003").findViewById(R.id.tv_car_no)).getText().toString());
    }

    @Test
    public void circleDialogAndBackClosesPickerFirst() throws Exception {
        IllegalCarSerchActivity a = page("13700000004");
        // The circle layout opens a Dialog, and its OK button must dismiss it.
        a.circleLayout.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.widget_choice_ok).performClick();
        assertFalse(d.isShowing());

        pick(a, R.id.tv_car_type);
        a.carNoLayout.performClick();
        waitUntil(() -> !wheels(a).isEmpty());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back with a picker open is consumed by closing the picker: onKeyDown returns
        // true and the page stays. Only the second back finishes it.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(wheels(a).isEmpty());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
