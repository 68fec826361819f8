/*
 * Loads the evidence history through CaseService and shows it with EvidenceHistoryList, with
 * pull-to-refresh on both the list container and an empty-state container. onCreate starts the
 * first load with a loading dialog, and later pulls reload without it. Replies arrive in
 * onRequestSuccess or onRequestFailed, and both dismiss the dialog and stop both spinners. The
 * loading flag is set when a request is sent and cleared by setRefreshingState, so a pull made
 * while a request is pending sends nothing.
 */
package com.renberia.client.ui.caseevidence.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;

import com.renberia.client.R;
import com.renberia.client.service.CaseService;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.model.AccidentHistoryEntity;
import com.renberia.client.ui.caseevidence.history.EvidenceHistoryList;

@ContentView(layoutId = R.layout.act_evidence_history)
public class EvidenceHistoryActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(viewId = R.id.swipe_container)
    private SwipeRefreshLayout swipeContainer;
    @ViewInject(viewId = R.id.root_view)
    private View rootView;

    /**
     * Built on rootView; bindHistory hands it each non-empty list that is fetched.
     */
    private EvidenceHistoryList historyAdapter;
    private CaseService caseService;

    //空白列表
    @ViewInject(viewId = R.id.swipe_container_null)
    private SwipeRefreshLayout swipeContainerNull;

    /**
     * True only between sending a request and its reply or the offline path; onRefresh reads it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service must exist before loadHistory runs at the end of onCreate.
        caseService = new CaseService(tag);
        //初始化标题栏
        initTitleBar(this);
        //初始化控件
        initView();
        //获取历史数据
        loadHistory(true);
    }

    private void initView() {
        getTitleBar().setTopTitle(R.string.text_evidence_history);
        historyAdapter = new EvidenceHistoryList(this, rootView);
        // Both containers get the same listener and colours, so a pull on the empty view reloads
        // just as a pull on the list does.
        setupRefresh(swipeContainer);
        setupRefresh(swipeContainerNull);
    }

    private void setupRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * 设置下拉刷新状态
     *
     * @param enable
     */
    private void setRefreshingState(boolean enable) {
        // Clearing the flag here ties the end of a request to stopping the spinners; the success,
        // failure and offline paths all call this method.
        loading = false;
        swipeContainer.setRefreshing(enable);
        //空历史刷新状态
        swipeContainerNull.setRefreshing(enable);
    }

    /**
     * 加载历史数据
     *
     * @param isShowProgressDialog
     */
    private void loadHistory(boolean isShowProgressDialog) {
        // With no network, no request is sent, the loading flag stays false and a pull's spinner
        // stops.
        if (CommonUtils.isNetworkConnected()) {
            if (isShowProgressDialog)
                showLoading();
            loading = true;
            caseService.loadEvidenceHistory();
        } else {
            setRefreshingState(false);
            showToast(R.string.common_network_is_not_avaliable);
        }

    }

    @Override
    public void onRequestSuccess(Object data, int requestCode) {
        super.onRequestSuccess(data, requestCode);
        dismissLoading();
        setRefreshingState(false);
        //如果空的SwipeRefreshLayout不可见，把它变为可见
        if (View.GONE == swipeContainerNull.getVisibility()) {
            swipeContainerNull.setVisibility(View.VISIBLE);
        }

        ObjectHolder holder = (ObjectHolder) data;
        if (holder == null || holder.getData() == null) {
            showToast(R.string.requst_exception);
            return;
        }
        // The holder's data is turned into a string and parsed as JSON below.
        String jsonData = String.valueOf(holder.getData());
        switch (requestCode) {
            // Only request code 1010 is handled; replies with other ids are ignored.
            case 1010:
                AccidentHistoryEntity entity = GsonUtils.fromJson(jsonData, AccidentHistoryEntity.class);
                if (entity == null) {
                    showToast(R.string.requst_exception);
                    return;
                }
                bindHistory(entity);
                break;
        }

    }

    /**
     * 绑定数据
     *
     * @param entity
     */
    private void bindHistory(AccidentHistoryEntity entity) {
        // populate is called only with a non-empty list.
        if (entity.getData() != null && entity.getData().size() > 0) {
            //如果不为空，空的SwipeRefreshLayout可见时隐藏
            if (swipeContainerNull.getVisibility() == View.VISIBLE) {
                swipeContainerNull.setVisibility(View.GONE);
            }
            historyAdapter.populate(entity.getData());
        }
    }

    @Override
    public void onRequestFailed(int requestCode, int code, String errorMessage, String message, String content) {
        dismissLoading();
        setRefreshingState(false);
        // With an empty message no toast is shown, but the spinners still stop.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void onRefresh() {
        // A pull made while a request is pending is dropped. The spinner it started keeps turning
        // until the pending reply calls setRefreshingState.
        if (!loading) {
            //加载数据（下拉刷新不显示下拉中的转啊转）
            loadHistory(false);
        }

    }
}
