/*
 * Shows the reminder screen after submission, reusing the accident-report layout and relabelling
 * its title, description and two buttons. The first button opens the dialer with a fixed number
 * filled in. The second opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if MainActivity is
 * already in the task, the screens above it are closed.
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

@ContentView(layoutId = R.layout.act_accident_report)
public class ImportantReminderActivity extends SwipeBackActivity implements View.OnClickListener {

    //标题
    @ViewInject(viewId = R.id.tv_remind_title)
    private TextView titleText;
    //说明
    @ViewInject(viewId = R.id.tv_remind_desc)
    private TextView descText;

    //拨打12122
    @ViewInject(viewId = R.id.btn_case_evidence)
    private Button dialButton;
    //返回主界面
    @ViewInject(viewId = R.id.btn_telephone_report)
    private Button homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化标题栏
        initTitleBar(this);

        initView();
    }

    /**
     * The layout's texts are replaced here. The view ids keep the report-screen names while
     * btn_case_evidence now dials and btn_telephone_report goes home.
     */
    private void initView() {
        getTitleBar().setTopTitle(R.string.text_important_reminder);
        titleText.setText(R.string.text_important_reminder);
        dialButton.setText(R.string.text_telephone_report);
        homeButton.setText(R.string.text_back_home);
        descText.setText(R.string.text_important_reminder_desc);
        dialButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cases match the reused layout ids, not the new button labels.
        switch (view.getId()) {
            case R.id.btn_case_evidence:
                //拨打12122
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12122"));
                startActivity(intent);
                break;
            //返回主界面
            case R.id.btn_telephone_report:
                openActivity(MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                break;
        }
    }
}
