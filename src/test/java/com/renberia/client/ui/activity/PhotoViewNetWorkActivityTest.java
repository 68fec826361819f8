/*
 * Opens the network photo viewer with three backend URLs and a start index. It checks that the
 * one-based indicator follows the pager and that a tap on the image finishes the activity.
 */
package com.renberia.client.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewNetWorkActivityTest extends AppTestSupport {

    @Test
    public void opensAtIndexThenPagesAndCloses() {
        // Integer concatenation makes the three URLs end in /photos/1, /photos/2 and /photos/3.
        String base = backend.baseUrl() + "/photos/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewNetWorkActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<String>(Arrays.asList(base + 1, base + 2, base + 3)))
                .putExtra("image_index", 2);
        PhotoViewNetWorkActivity viewer = Robolectric.buildActivity(PhotoViewNetWorkActivity.class, intent)
                .setup().get();
        TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // Index 2 is the last of three, so the pager opens there and the one-based indicator reads
        // 3/3.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", indicator.getText().toString());
        // The indicator is read without idling the looper, so the page-change listener must update
        // it synchronously.
        pager.setCurrentItem(0);
        assertEquals("1/3", indicator.getText().toString());

        viewer.findViewById(R.id.imageView).performClick();
        assertTrue(viewer.isFinishing());
    }
}
