/*
 * Shows a swipeable gallery of ImageEntity photos. onCreate reads a serializable entity list under
 * "image_urls", turns each entity into a path string and passes those paths to ImagePagerAdapter,
 * which builds a PhotoViewFragment per path. A page listener keeps the "current of total"
 * indicator in step. The start page comes from "image_index" unless a "STATE_POSITION" was saved,
 * and tapping imageView or the delete button closes the screen.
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

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.model.ImageEntity;
import com.renberia.client.ui.adapter.HackyViewPager;
import com.renberia.client.ui.fragment.PhotoViewFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewTackPhotosActivity extends SwipeBackActivity {
    List<String> imageUrls;
    List<ImageEntity> entities;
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
        // The cast is unchecked, so a list holding other element types fails only when an element
        // is read.
        entities = (List<ImageEntity>) getIntent().getSerializableExtra("image_urls");
        imageUrls = new ArrayList<String>();
        // Null entities are skipped. For the others the big path is preferred and the plain path
        // is the fallback, giving at most one string per entity.
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                ImageEntity entity = entities.get(i);
                if (entity != null) {
                    if (entity.getBigPath() == null) {
                        imageUrls.add(entity.getPath().toString());
                    } else {
                        imageUrls.add(entity.getBigPath().toString());
                    }
                }

            }
        }

        deleteButton = (Button) findViewById(R.id.btn_delete);
        imageView = (ImageView) findViewById(R.id.imageView);

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(mAdapter);
        // Logs the start index beside the page count under the base class's tag.
        Logs.logD(tag, currentPosition+" mpager:"+viewPager.getAdapter()
                .getCount()+"");

        indicator = (TextView) findViewById(R.id.indicator);

        CharSequence text = getString(R.string.viewpager_indicator, 1,
                viewPager.getAdapter().getCount());
        indicator.setText(text);

        viewPager.setOffscreenPageLimit(3);


        // Judges the entity at the intent's start index: the button is made visible when its load
        // status is -1 or its service id is above 0, and hidden otherwise.
        if (entities != null && entities.size() > 0) {
            ImageEntity entity = entities.get(currentPosition);
            if (entity != null) {
                if (entity.getLoadStatus() == -1) {//上传失败
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    if (entity.getServiceId() > 0) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The button only closes the screen; nothing is removed from the list.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                CharSequence text = getString(R.string.viewpager_indicator, i + 1, viewPager.getAdapter()
                        .getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The restored index replaces the intent index before setCurrentItem, so a recreated
        // activity reopens the page last shown.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
            Logs.logD(tag, "state pagerposition:"+currentPosition);
        }

        viewPager.setCurrentItem(currentPosition);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setVisibility(View.GONE);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page on screen so that onCreate can return to it after recreation.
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
            // imageUrls is always created in onCreate, so an empty or missing extra gives zero
            // pages.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            // make sure to pass in a valid url here
            return PhotoViewFragment.newInstance(url, "sd");
        }

    }
}
