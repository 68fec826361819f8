/*
 * Profile screen: opens evidence history and a QR page, runs a manual update check, and logs out
 * after confirmation. The update marker llUpdatePop starts from the AppPreferences flag that
 * MainFirstFragment's version check writes, and checkUpdate refreshes both the marker and the flag
 * from a new version response. checkUpdate opens a loading dialog that both request callbacks
 * dismiss. Logout goes through a MessageDialogBuilder whose listener acts only when its button
 * index is 1.
 */
package com.renberia.client.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;

import com.frame.foreign.Logs;
import com.renberia.client.R;
import com.renberia.client.base.BaseFragment;
import com.renberia.client.base.KckpApplication;
import com.renberia.client.model.VersionInfoEntity;
import com.renberia.client.service.CaseService;
import com.renberia.client.ui.activity.LoginActivity;
import com.renberia.client.ui.activity.QrWeixinActivity;
import com.renberia.client.ui.caseevidence.activity.EvidenceHistoryActivity;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.common.ToastUtils;
import com.renberia.client.common.UpdateManager;
import com.renberia.client.view.MessageDialogBuilder;

@ContentView(layoutId = R.layout.fgm_mine)
public class MineFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(viewId = R.id.lly_evidence_history)
    private LinearLayout llyEvidenceHistory;
    @ViewInject(viewId = R.id.lly_follow_weixin)
    private LinearLayout llyFollowWeixin;
    @ViewInject(viewId = R.id.lly_update_version)
    private LinearLayout llyUpdateVersion;
    @ViewInject(viewId = R.id.btn_login_out)
    private Button btnLoginOut;
    @ViewInject(viewId = R.id.tv_version_value)
    private TextView versionText;
    @ViewInject(viewId = R.id.ll_update_pop)
    private LinearLayout llUpdatePop;

    /**
     * Assigned in initViews; checkUpdate relies on it being set first.
     */
    CaseService caseService;

    public MineFragment(){

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        caseService = new CaseService(tag);

        llyEvidenceHistory.setOnClickListener(this);
        llyUpdateVersion.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        llyFollowWeixin.setOnClickListener(this);

        // Prefixes the version name with "V", so "1.2.0" is shown as "V1.2.0".
        versionText.setText("V" + CommonUtils.getAppVersionName(getActivity()));

        // The initial marker comes from the stored flag, so a result from an earlier check on the
        // home screen shows without a new request.
        if (AppPreferences.getInstance().isUpdateVersion()){
            llUpdatePop.setVisibility(View.VISIBLE);
        }else{
            llUpdatePop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.lly_evidence_history:
                openActivity(EvidenceHistoryActivity.class); //取证记录
                break;
            case R.id.lly_follow_weixin:
                openActivity(QrWeixinActivity.class); //公众号二维码
                break;
            case R.id.lly_update_version:
                checkUpdate();
                break;
            case R.id.btn_login_out:
                showLogoutDialog();
                break;
        }
    }

    private void checkUpdate(){

        if (CommonUtils.isNetworkConnected()) {
            // The loading dialog is closed in both onRequestSuccess and onRequestFailed. The offline branch
            // never opens it.
            showLoadingDialog(null);
            caseService.requestVersion(CommonUtils.getAppVersionName(getActivity()));
        } else {
            showToast(R.string.common_network_is_not_avaliable);
        }
    }



    @Override
    public void onRequestSuccess(Object response, int requestType) {
        super.onRequestSuccess(response, requestType);

        // Dismissed before the response is checked, so a null response or an unhandled type still
        // closes the dialog.
        dismissLoading();
        ObjectHolder result = (ObjectHolder) response;
        if (result != null && result.getData() != null) {
            String content = String.valueOf(result.getData());
            switch (requestType) {

                case 1012:
                    VersionInfoEntity versionInfoEntity = GsonUtils.fromJson(content, VersionInfoEntity.class);
                    if (versionInfoEntity != null && versionInfoEntity.getData() != null) {

                        // Same case-insensitive test as the home screen, but here the marker is
                        // changed directly as well, because this screen is on display.
                        if(versionInfoEntity.getData().getNeedUpdate().equalsIgnoreCase("true"))
                        {
                            llUpdatePop.setVisibility(View.VISIBLE);
                            AppPreferences.getInstance().setUpdateVersion(true);
                            // Failures while building or showing the update dialog are logged
                            // through Logs.logE; the marker and flag are already set to true by
                            // then.
                            try{
                            UpdateManager updateManager =  new UpdateManager(getActivity());
                            updateManager.showUpdateDialog(versionInfoEntity);}
                            catch (Exception e){
                                Logs.logE(e);
                            }
                        }
                        else{
                            llUpdatePop.setVisibility(View.GONE);
                            AppPreferences.getInstance().setUpdateVersion(false);
                        }

                    }
                    break;

            }
        } else {
            // Reached when the response or its data is null.
            showToast(R.string.requst_exception);
        }
    }

    private void showLogoutDialog() {
        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(getActivity());
        // The title, message, type and two button labels are set before the click listener and
        // show().
        dialogBuilder.setTitle(R.string.text_dialog_title).setMessage(R.string.text_login_out_content).setType(1)
                .setButtons(R.string.text_btn_ok, R.string.text_btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only which == 1 acts; any other value does nothing in this listener.
                            // The login screen is opened before logout() is called on the
                            // application instance.
                            case 1:
                                openActivity(LoginActivity.class);
                                KckpApplication.getInstance().logout();
                                break;
                        }
                    }
                }).show();
    }
    @Override
    public void onRequestFailed(int requestType, int status, String statusText, String msg, String data) {
        super.onRequestFailed(requestType, status, statusText, msg, data);
        // Closes the dialog that checkUpdate opened, on failure as well as success.
        dismissLoading();
        // A non-null statusText goes to ToastUtils with msg and data; otherwise a non-empty msg is
        // shown; with neither, nothing is shown.
        if (null != statusText) {
            ToastUtils.showToast(getActivity(), statusText, msg, data);
        }else if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }
}
