/*
 * Shows a swipeable gallery of remote images passed in the intent. onCreate reads the URL list
 * under "image_urls" and the start index under "image_index", and ImagePagerAdapter builds one
 * PhotoViewFragment per URL. A page listener keeps the "current of total" indicator in step. After
 * recreation a "STATE_POSITION" saved by onSaveInstanceState replaces the intent's index, and
 * tapping imageView closes the screen.
 */
package com.renberia.client.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.ui.adapter.HackyViewPager;
import com.renberia.client.ui.fragment.PhotoViewFragment;

import java.util.List;

public class PhotoViewNetWorkActivity extends SwipeBackActivity {
    List<String> imageUrls;
    private HackyViewPager viewPager;
    private int currentPosition;
    private TextView indicator;
    private Button deleteButton;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view_activity);

        currentPosition = getIntent().getIntExtra("image_index", 0);
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        deleteButton = (Button) findViewById(R.id.btn_delete);
        // Remote images get no delete action.
        deleteButton.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.imageView);

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);

        // The indicator starts at page 1 of the adapter count. If the pager then opens on another
        // page, onPageSelected rewrites it.
        CharSequence text = getString(R.string.viewpager_indicator, 1,
                viewPager.getAdapter().getCount());
        indicator.setText(text);

        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Adding 1 turns the 0-based page index into the number shown, so index 2 is
                // displayed as 3.
                CharSequence text = getString(R.string.viewpager_indicator, i + 1, viewPager.getAdapter()
                        .getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // This runs after the listener is set and before setCurrentItem, so the restored page, not
        // the intent index, is selected and reported to the indicator.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        viewPager.setCurrentItem(currentPosition);
        imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> urls;

        public ImagePagerAdapter(FragmentManager fm, List<String> urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A missing "image_urls" extra leaves the list null and gives an empty pager rather
            // than an exception.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter can drop and rebuild off-screen fragments, so getItem may run more
            // than once for the same position.
            String url = urls.get(position);
            // make sure to pass in a valid url here
            return PhotoViewFragment.newInstance(url, null);
        }

    }
}
