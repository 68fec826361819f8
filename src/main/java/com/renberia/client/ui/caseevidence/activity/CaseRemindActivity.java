/*
 * Shows the accident-report screen with two buttons. One opens EvidencePhotosActivity to take
 * evidence photos. The other opens the phone dialer with a fixed number already filled in. The
 * title bar is set up before initView because initView reads it to set the screen title.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;

import com.renberia.client.R;
import com.renberia.client.base.SwipeBackActivity;

@ContentView(layoutId = R.layout.act_accident_report)
public class CaseRemindActivity extends SwipeBackActivity implements View.OnClickListener {

    //报警
    @ViewInject(viewId = R.id.btn_case_evidence)
    private Button caseEvidenceButton;
    //电话报警
    @ViewInject(viewId = R.id.btn_telephone_report)
    private Button telephoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar has to run before initView, since initView calls getTitleBar.
        initTitleBar(this);
        initView();
    }

    private void initView() {
        getTitleBar().setTopTitle(R.string.text_accident_report);
        caseEvidenceButton.setOnClickListener(this);
        telephoneButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both buttons share this activity as their listener, so clicks are told apart by view id.
        switch (view.getId()) {
            //报警
            case R.id.btn_case_evidence:
                //打开拍摄证据照片
                openActivity(EvidencePhotosActivity.class);
                break;
            //电话报警
            case R.id.btn_telephone_report:
                //拨打12122
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12122"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
