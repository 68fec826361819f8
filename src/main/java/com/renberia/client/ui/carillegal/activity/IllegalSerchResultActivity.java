/*
 * Shows one violation search result passed in the "entity" intent extra: the plate, count,
 * deducted points and fine totals, plus a list of individual records. onCreate reads the extra,
 * sets up the title and refresh colours, and fills the views. Pull-to-refresh sends no new
 * request; it redraws the same stored result and clears the spinner after a fixed delay.
 */
package com.renberia.client.ui.carillegal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.PageStatistics;
import com.renberia.client.model.IllegalSerchEntity;
import com.renberia.client.ui.carillegal.result.IllegalInfoAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(layoutId = R.layout.act_serch_result)
public class IllegalSerchResultActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(viewId = R.id.lv_serch_result)
    private ListView mListView;

    @ViewInject(viewId = R.id.swipe_container)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(viewId = R.id.tv_car_no)
    private TextView carNoText;

    @ViewInject(viewId = R.id.tv_illegal_number)
    private TextView illegalCountText;

    @ViewInject(viewId = R.id.tv_score)
    private TextView scoreText;

    @ViewInject(viewId = R.id.tv_price)
    private TextView priceText;

    private IllegalSerchEntity.DataEntity result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(this);
        try {
            // A failed read or cast is only logged, leaving result null so fillData() leaves every
            // view empty.
            result = (IllegalSerchEntity.DataEntity) getIntent().getSerializableExtra("entity");
        } catch (Exception e) {
            Logs.logE(e);
        }
        initViews();
        fillData();
    }

    private void initViews() {
        getTitleBar().setTopTitle(getResources().getString(R.string.serch_result));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void fillData() {
        // Each total is set only when present, so a missing value keeps whatever the layout shows
        // by default.
        if (result != null) {
            if (result.getCarNo() != null) {
                carNoText.setText(result.getCarNo());
            }
            if (result.getViolationCount() != null) {
                illegalCountText.setText(result.getViolationCount());
            }
            if (result.getTotalDeduct() != null) {
                scoreText.setText(result.getTotalDeduct());
            }
            if (result.getTotalFine() != null) {
                priceText.setText(result.getTotalFine());
            }

            // With an empty list no adapter is set, so after a refresh any earlier adapter stays
            // in place.
            if (result.getList() != null && result.getList().size() > 0) {
                List<IllegalSerchEntity.DataEntity.IllegalInfoEntity> results =
                        new ArrayList<IllegalSerchEntity.DataEntity.IllegalInfoEntity>();
                // The records are copied into a new list, so the adapter does not hold the
                // result's own list.
                results.addAll(result.getList());
                mListView.setAdapter(new IllegalInfoAdapter(this, results));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing only redraws the result already held; nothing is fetched again.
        fillData();
        // The spinner stops 5000 ms later whatever happens, since the redraw above completes at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatistics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }
}
