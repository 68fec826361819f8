/*
 * Feeds a list view from a list of HistoryEntity.DataEntity rows, one inflated row per item.
 * getView reuses recycled rows and keeps a ViewHolder in each row's tag, so the five text views
 * are looked up once per row. The list is held by reference, so changes to it show once the owner
 * calls notifyDataSetChanged.
 */
package com.renberia.client.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renberia.client.R;
import com.renberia.client.model.HistoryEntity;

import java.util.List;

/**
 * 历史案件列表适配器：案发时间、状态、案件号、车牌号、事发路段。
 */
public class HistoryAdapter extends BaseAdapter {

    private Activity activity;
    private List<HistoryEntity.DataEntity> list;

    public HistoryAdapter(Activity activity, List<HistoryEntity.DataEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and never reaches getItem
        // or getView.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; the parent is
            // passed only so the layout params apply.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_history_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Rows are only ever created by this adapter, so a recycled row always carries a
            // ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }

        // 标签写在布局里，这里只填值；null值显示为空
        HistoryEntity.DataEntity item = list.get(position);
        holder.caseTimeView.setText(item.getCaseTime());
        holder.statusView.setText(item.getStatus());
        holder.caseNoView.setText(item.getCaseNo());
        holder.carNosView.setText(item.getCarNos());
        holder.addressView.setText(item.getAddress());
        return convertView;
    }

    public class ViewHolder {
        public TextView caseTimeView;
        public TextView statusView;
        public TextView caseNoView;
        public TextView carNosView;
        public TextView addressView;

        public ViewHolder(View item) {
            caseTimeView = (TextView) item.findViewById(R.id.adapter_tv_history_time);
            statusView = (TextView) item.findViewById(R.id.adapter_tv_history_status);
            caseNoView = (TextView) item.findViewById(R.id.adapter_tv_history_case_no);
            carNosView = (TextView) item.findViewById(R.id.adapter_tv_history_car_nos);
            addressView = (TextView) item.findViewById(R.id.adapter_tv_history_address);
        }
    }
}
