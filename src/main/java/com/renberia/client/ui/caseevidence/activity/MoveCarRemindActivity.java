/*
 * Shows a move-car reminder screen, reusing the accident-report layout with new title, description
 * and button labels. After the title bar is set up, initViews relabels the views and makes this
 * activity the click listener for both buttons. One button opens the dialer with a fixed number;
 * the other returns to MainActivity.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.ui.activity.MainActivity;

/**
 * 移车提醒界面
 */
@ContentView(layoutId = R.layout.act_accident_report)
public class MoveCarRemindActivity extends SwipeBackActivity implements View.OnClickListener {

    @ViewInject(viewId = R.id.tv_remind_desc)
    private TextView descView;
    /**
     * Bound to the case-evidence id but relabelled; its clicks open the dialer.
     */
    @ViewInject(viewId = R.id.btn_case_evidence)
    private Button dialButton;
    @ViewInject(viewId = R.id.btn_telephone_report)
    private Button backHomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(this);
        // Must follow initTitleBar, since initViews calls getTitleBar() to set the title.
        initViews();
    }

    private void initViews() {
        getTitleBar().setTopTitle(R.string.text_move_car_remind);
        dialButton.setText(R.string.text_telephone_report);
        backHomeButton.setText(R.string.text_back_home);
        descView.setText(R.string.text_move_car_desc);
        dialButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_telephone_report:
                openActivity(MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.btn_case_evidence:
                // ACTION_DIAL only prefills the number; the user still places the call, so no call
                // permission is required.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12122")));
                break;
        }
    }
}
