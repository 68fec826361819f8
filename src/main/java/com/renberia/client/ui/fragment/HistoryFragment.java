/*
 * Shows a list of history entries fetched through CaseService, with pull-to-refresh on two
 * SwipeRefreshLayouts: one wraps the list and the other is the empty placeholder. initViews wires
 * the listeners and starts the first load. loadHistory sets the loading flag and sends the
 * request, and both onRequestSuccess and onRequestFailed clear it again through setRefreshing.
 * onRefresh starts a request only when none is in flight, so repeated pulls don't stack requests.
 * A response with at least one entry replaces historyData, rebuilds the adapter and hides the
 * placeholder; any other outcome leaves the placeholder visible.
 */
package com.renberia.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;

import com.renberia.client.R;
import com.renberia.client.base.BaseFragment;
import com.renberia.client.model.HistoryEntity;
import com.renberia.client.service.CaseService;
import com.renberia.client.ui.adapter.HistoryAdapter;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(layoutId = R.layout.fgm_history)
public class HistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{

    @ViewInject(viewId = R.id.lv_history)
    private ListView mListView;
    @ViewInject(viewId = R.id.swipe_container)
    private SwipeRefreshLayout swipeContainer;
    @ViewInject(viewId = R.id.swipe_container_null)
    private SwipeRefreshLayout swipeContainerNull;

    /**
     * Replaced with a fresh list on each non-empty response; an empty or unparseable response
     * leaves it and the current adapter unchanged, and it stays null until the first such
     * response.
     */
    private List<HistoryEntity.DataEntity> historyData;


    /**
     * Built in initViews from the base class's tag, so it is null until then.
     */
    private CaseService historyPresenter;

    //是否正在加载数据
    private boolean loading = false;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Must be assigned before initViews() runs, because that call reaches loadHistory, which
        // uses the presenter straight away.
        historyPresenter = new CaseService(tag);
        initViews();

    }

    private void initViews() {

        mListView.setOnItemClickListener(this);
        initRefreshLayout(swipeContainer);
        initRefreshLayout(swipeContainerNull);
        //第一次加载数据
        loadHistory();
    }

    private void initRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉圆圈的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Called from both onRequestSuccess and onRequestFailed, so the loading flag is cleared however the request
     * ends. Both spinners are stopped because either container may be the visible one.
     */
    private void setRefreshing(boolean isRefresh) {
        //重置加载标记并更新刷新状态
        loading = false;
        swipeContainer.setRefreshing(isRefresh);
        swipeContainerNull.setRefreshing(isRefresh);
    }

    /**
     * Hides the empty placeholder so the list shows, then attaches a new HistoryAdapter over
     * historyData instead of updating the existing one.
     */
    private void setupAdapter()
    {
        if (swipeContainerNull.getVisibility() == View.VISIBLE)
        {
            swipeContainerNull.setVisibility(View.GONE);
        }
        mListView.setAdapter(new HistoryAdapter(getActivity(), historyData));
    }

    private void loadHistory() {
        // When offline, loading is never set and the pull's spinner stops, so a later pull can try
        // again.
        if (CommonUtils.isNetworkConnected()) {
            loading = true;
            historyPresenter.requestHistory();
        } else {
            setRefreshing(false);
            showToast(R.string.common_network_is_not_avaliable);
        }
    }

    @Override
    public void onRequestSuccess(Object response, int requestType) {
        super.onRequestSuccess(response, requestType);
        setRefreshing(false);
        // The placeholder is made visible on every success first; only a non-empty list hides it
        // again through setupAdapter. An empty list, a parse failure or another request type
        // therefore leaves it showing.
        if (View.GONE == swipeContainerNull.getVisibility()) {
            swipeContainerNull.setVisibility(View.VISIBLE);
        }
        ObjectHolder result = (ObjectHolder) response;
        if (result != null && result.getData() != null) {
            String content = String.valueOf(result.getData());
            switch (requestType) {

                // Only request type 1006 is parsed; other types end after the spinner reset and
                // placeholder change above.
                case 1006:
                    // A null result from GsonUtils shows the error toast, while a parsed entity
                    // with a null or empty list shows nothing beyond the placeholder.
                    HistoryEntity historyEntity = GsonUtils.fromJson(content, HistoryEntity.class);
                    if (historyEntity == null) {
                        showToast(getResources().getString(R.string.requst_exception));
                    }
                    else if (null != historyEntity.getData() && historyEntity.getData().size()>0){
                        historyData = new ArrayList<>();
                        historyData.addAll(historyEntity.getData());
                        setupAdapter();
                    }

                    break;


            }
        } else {
            showToast(R.string.requst_exception);
        }
    }

    @Override
    public void onRequestFailed(int requestType, int status, String statusText, String msg, String data) {
        super.onRequestFailed(requestType, status, statusText, msg, data);
        setRefreshing(false);
        // A non-null statusText goes to ToastUtils together with msg and data; otherwise msg is
        // shown if it is non-empty, and with neither the failure is silent.
        if (null != statusText) {
            ToastUtils.showToast(getActivity(), statusText, msg, data);
        }else if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // Ignores pulls while a request is in flight; the flag is cleared only in setRefreshing,
        // which both request callbacks call.
        if (!loading){
            loadHistory();
        }
    }

}
