/*
 * Screen that lists message notifications and reloads them on pull-to-refresh. Two
 * SwipeRefreshLayouts, one around the list and one for the empty state, both call onRefresh.
 * loadMessages sends the request, and the result comes back through onRequestSuccess or
 * onRequestFailed. Request code 1008 is parsed into MsgNotifEntity and copied into a list shared
 * with the adapter. The loading flag is set when a request is sent and cleared on every outcome,
 * so only one request is in flight at a time. Tapping an item's confirmation link opens
 * AccidentConfirmationActivity with that item's original image.
 */
package com.renberia.client.ui.message.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.dorronex.gs.frameworklib.annotation.ContentView;
import cn.dorronex.gs.frameworklib.annotation.ViewInject;
import cn.dorronex.gs.frameworklib.model.ObjectHolder;

import com.renberia.client.R;
import com.renberia.client.service.CaseService;
import com.renberia.client.base.SwipeBackActivity;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.common.CommonUtils;
import com.renberia.client.common.GsonUtils;
import com.renberia.client.model.MsgNotifEntity;
import com.renberia.client.ui.activity.AccidentConfirmationActivity;
import com.renberia.client.ui.message.adapter.MsgNotificationAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(layoutId = R.layout.act_msg_notifcation)
public class MessageNotificationActivity extends SwipeBackActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        MsgNotificationAdapter.OnItemClickListener {

    @ViewInject(viewId = R.id.swipe_container)
    private SwipeRefreshLayout swipeContainer;
    /**
     * Empty-state container: it is made visible on each successful response and hidden again only
     * when the response carries at least one message.
     */
    @ViewInject(viewId = R.id.swipe_container_null)
    private SwipeRefreshLayout emptySwipeContainer;
    @ViewInject(viewId = R.id.lv_msg_notifi)
    private ListView mListView;
    private MsgNotificationAdapter adapter;
    /**
     * Handed to the adapter in initAdapter and changed in place by showMessages, so the adapter
     * keeps seeing the same list.
     */
    private List<MsgNotifEntity.Data> messages = null;
    private CaseService caseService;
    /**
     * True from the moment a request is sent until setRefreshing runs on success, failure or the
     * offline path; onRefresh reads it to skip a second request.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before loadMessages below, which uses it to send the first request.
        caseService = new CaseService(tag);
        initTitleBar(this);
        initViews();
        initAdapter();
        loadMessages(true);
    }

    private void initAdapter() {
        messages = new ArrayList<MsgNotifEntity.Data>();
        adapter = new MsgNotificationAdapter(this, this, messages);
        mListView.setAdapter(adapter);
    }

    private void initViews() {
        getTitleBar().setTopTitle(R.string.msg_notfi_title);
        setupRefreshLayout(swipeContainer);
        setupRefreshLayout(emptySwipeContainer);
        // Opening this screen clears the stored new-notification flag.
        AppPreferences.getInstance().setMsgNewNotifi(false);
    }

    private void setupRefreshLayout(SwipeRefreshLayout container) {
        container.setOnRefreshListener(this);
        container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Clears loading as well as the spinners, because each of its three callers (offline, success,
     * failure) marks the end of a request.
     */
    private void setRefreshing(boolean refreshing) {
        loading = false;
        swipeContainer.setRefreshing(refreshing);
        emptySwipeContainer.setRefreshing(refreshing);
    }

    /**
     * true shows the loading indicator for the first load. Pull-to-refresh passes false. When
     * offline, nothing is requested, `loading` stays false and a pull's spinner stops.
     */
    private void loadMessages(boolean isLoading) {
        if (CommonUtils.isNetworkConnected()) {
            if (isLoading) {
                showLoading();
            }
            loading = true;
            // The response arrives in onRequestSuccess or onRequestFailed, which both reset
            // loading through setRefreshing.
            caseService.requestMessageNotifications();
        } else {
            setRefreshing(false);
            showToast(R.string.common_network_is_not_avaliable);
        }
    }

    @Override
    public void onRequestSuccess(Object data, int requestCode) {
        super.onRequestSuccess(data, requestCode);
        dismissLoading();
        setRefreshing(false);
        // Shows the empty state before parsing; showMessages hides it only when data arrives. For
        // example, a response with zero items leaves it visible and keeps the earlier list
        // entries.
        if (View.GONE == emptySwipeContainer.getVisibility())
            emptySwipeContainer.setVisibility(View.VISIBLE);
        ObjectHolder model = (ObjectHolder) data;
        if (model != null && model.getData() != null) {
            // The response payload is turned into JSON text with String.valueOf before Gson
            // parsing.
            String jsonData = String.valueOf(model.getData());
            switch (requestCode) {
                // message notification list
                case 1008:
                    MsgNotifEntity msgNotif = GsonUtils.fromJson(jsonData, MsgNotifEntity.class);
                    // A payload that cannot be parsed only shows a toast; the spinners were
                    // already stopped above.
                    if(msgNotif == null){
                        showToast(R.string.requst_exception);
                        return;
                    }
                    showMessages(msgNotif);
                    break;
                default:
                    break;
            }
        } else {
            // Reached when the holder or its data is null.
            showToast(R.string.requst_exception);
        }
    }

    private void showMessages(MsgNotifEntity msgNotif) {
        // Only a non-empty result replaces the list; null or empty data leaves the previous
        // messages in place.
        if (msgNotif.getData() != null && msgNotif.getData().size() > 0) {
            messages.clear();
            messages.addAll(msgNotif.getData());
            if (emptySwipeContainer.getVisibility() == View.VISIBLE) {
                emptySwipeContainer.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Ignores a pull while a request is in flight, so two responses never race to fill the
        // list.
        if (!loading)
            loadMessages(false);
    }

    @Override
    public void onItemClick(int position, View view, int flag) {
        // Ignores positions outside the list; for example, position 3 with three messages returns
        // here.
        if(null == messages || messages.size() <= position){
            return;
        }
        Bundle bundle = new Bundle();
        MsgNotifEntity.Data currentItem = messages.get(position);
        // The item's original image is passed to the next screen under the key "key_img".
        bundle.putString("key_img", currentItem.getOriginalImage());
        openActivity(AccidentConfirmationActivity.class, bundle);
    }

    @Override
    public void onRequestFailed(int requestCode, int code, String errorMessage, String message,
            String content) {
        dismissLoading();
        setRefreshing(false);
        // An empty message gives no toast; the spinners and the loading flag are still reset.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }
}
