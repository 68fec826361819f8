/*
 * Home screen with two entry buttons and a message icon that carries a badge dot, plus a version
 * check when the screen is created. refreshBadge reads the new-message flag from AppPreferences
 * and shows or hides a BadgeView stored in the icon's tag. It runs at start, on an icon click
 * after the flag is cleared, and when event 1001 arrives through getListenerCodes and onEvent.
 * loadVersion sends the app's version name, and onRequestSuccess stores in AppPreferences whether
 * an update is needed, offering an update dialog when it is. MineFragment reads that same
 * preference.
 */
package com.renberia.client.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;

import com.renberia.client.R;
import com.renberia.client.base.BaseFragment;
import com.renberia.client.model.VersionInfoEntity;
import com.renberia.client.service.CaseService;
import com.renberia.client.ui.carillegal.activity.IllegalCarSerchActivity;
import com.renberia.client.ui.caseevidence.activity.CaseRemindActivity;
import com.renberia.client.ui.message.activity.MessageNotificationActivity;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.common.ToastUtils;
import com.renberia.client.common.UpdateManager;
import com.renberia.client.view.BadgeView;

@ContentView(layoutId = R.layout.fgm_main_first)
public class MainFirstFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(viewId = R.id.btn_case)
    private LinearLayout btnCase;
    @ViewInject(viewId = R.id.btn_illegal)
    private LinearLayout btnIllegal;
    @ViewInject(viewId = R.id.iv_msg_notif)
    private ImageView ivMsgNotif;


    /**
     * Created in initViews before loadVersion uses it.
     */
    CaseService caseService;


    public MainFirstFragment() {
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        caseService = new CaseService(tag);
        // Runs after the service exists, because the private initViews ends by calling
        // loadVersion.
        initViews();
    }

    private void initViews() {

        refreshBadge();

        btnCase.setOnClickListener(this);
        btnIllegal.setOnClickListener(this);
        ivMsgNotif.setOnClickListener(this);

        loadVersion();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_msg_notif:
                //点击消息去掉
                AppPreferences.getInstance().setMsgNewNotifi(false);
                refreshBadge();
                openActivity(MessageNotificationActivity.class);
                break;
            case R.id.btn_case:
                openActivity(CaseRemindActivity.class); //案件提醒
                break;
            case R.id.btn_illegal:
                openActivity(IllegalCarSerchActivity.class); //违章查询
                break;
        }
    }


    public void refreshBadge() {

        boolean isMsgNew = AppPreferences.getInstance().isMsgNewNotifi();

        // The BadgeView is cached in the icon's tag, so repeated calls reuse one badge instead of
        // attaching a new one each time.
        BadgeView badgeView = (BadgeView) ivMsgNotif.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(getActivity(), ivMsgNotif);
            ivMsgNotif.setTag(badgeView);
        }
        // The position is reapplied on every call, including when the badge is reused from the
        // tag.
        badgeView.setBadgePosition(2);
        if (isMsgNew){
            badgeView.showSmallDot();
        }else{
            badgeView.hide();
        }

    }

    private void loadVersion(){

        // No request and no update check when offline; only a toast is shown, and nothing retries
        // later from this screen.
        if (CommonUtils.isNetworkConnected()) {
            caseService.requestVersion(CommonUtils.getAppVersionName(getActivity()));
        } else {
            showToast(R.string.common_network_is_not_avaliable);
        }
    }


    @Override
    public void onRequestSuccess(Object response, int requestType) {
        super.onRequestSuccess(response, requestType);

        ObjectHolder result = (ObjectHolder) response;
        if (result != null && result.getData() != null) {
            String content = String.valueOf(result.getData());
            switch (requestType) {

                // Only request type 1012 is parsed; other types are ignored.
                case 1012:
                    VersionInfoEntity versionInfoEntity = GsonUtils.fromJson(content, VersionInfoEntity.class);
                    if (versionInfoEntity != null && versionInfoEntity.getData() != null) {

                        // The comparison ignores case, so "TRUE" and "True" also count as needing
                        // an update; any other text clears the flag.
                        if(versionInfoEntity.getData().getNeedUpdate().equalsIgnoreCase("true"))
                        {
                            AppPreferences.getInstance().setUpdateVersion(true);
                            // Exceptions from creating UpdateManager or showing its dialog are
                            // discarded; the preference has already been set to true, so
                            // MineFragment still shows its update marker.
                            try{
                                UpdateManager updateManager =  new UpdateManager(getActivity());
                                updateManager.showUpdateDialog(versionInfoEntity);
                            }catch (Exception e){

                            }
                        }
                        else{
                            AppPreferences.getInstance().setUpdateVersion(false);
                        }

                    }
                    break;

            }
        } else {
            // Reached when the response or its data is null, regardless of request type.
            showToast(R.string.requst_exception);
        }

    }

    @Override
    public void onRequestFailed(int requestType, int status, String statusText, String msg, String data) {
        super.onRequestFailed(requestType, status, statusText, msg, data);
        if (null != statusText) {
            ToastUtils.showToast(getActivity(), statusText, msg, data);
        }else if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }

    }

    @Override
    public int[] getListenerCodes() {
        // Event ids this fragment asks to receive; onEvent below acts only on 1001.
        return new int[]{
                1001,
        };
    }

    @Override
    public void onEvent(int eventId, Object param) {
        super.onEvent(eventId, param);
        if (eventId == 1001)
        {
            // Rereads the preference, so the dot follows whatever value was stored before the
            // event arrived.
            refreshBadge();

        }


    }
}
