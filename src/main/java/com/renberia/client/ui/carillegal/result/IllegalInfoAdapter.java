/*
 * Fills the violation-result list from the illegal-info entries of an IllegalSerchEntity, one row
 * per entry. Rows are recycled, with a ViewHolder in each row's tag caching its five text views,
 * so getView only sets text. The adapter keeps the caller's list itself, so the owner changes that
 * list and then calls notifyDataSetChanged.
 */
package com.renberia.client.ui.carillegal.result;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renberia.client.R;
import com.renberia.client.model.IllegalSerchEntity;

import java.util.List;

/**
 * 违法记录列表适配器：违法行为、违法时间、地点、记分、罚款。
 */
public class IllegalInfoAdapter extends BaseAdapter {

    private Activity activity;
    private List<IllegalSerchEntity.DataEntity.IllegalInfoEntity> list;

    public IllegalInfoAdapter(Activity activity, List<IllegalSerchEntity.DataEntity.IllegalInfoEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means no rows, so the list view never calls getItem or getView for it.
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
            // Inflated against the parent so its layout params apply, but not attached; the list
            // view attaches the rows it gets back.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_illegal_info_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Only this adapter creates these rows, so every recycled row carries a ViewHolder
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }

        // 标签写在布局里，这里只填值；null值显示为空
        IllegalSerchEntity.DataEntity.IllegalInfoEntity item = list.get(position);
        holder.behaviorView.setText(item.getBehavior());
        holder.timeView.setText(item.getViolationTime());
        holder.addressView.setText(item.getAddress());
        holder.deductView.setText(item.getDeduct());
        holder.fineView.setText(item.getFine());
        return convertView;
    }

    public class ViewHolder {
        public TextView behaviorView;
        public TextView timeView;
        public TextView addressView;
        public TextView deductView;
        public TextView fineView;

        public ViewHolder(View item) {
            behaviorView = (TextView) item.findViewById(R.id.adapter_tv_illegal_behavior);
            timeView = (TextView) item.findViewById(R.id.adapter_tv_illegal_time);
            addressView = (TextView) item.findViewById(R.id.adapter_tv_illegal_address);
            deductView = (TextView) item.findViewById(R.id.adapter_tv_illegal_deduct);
            fineView = (TextView) item.findViewById(R.id.adapter_tv_illegal_fine);
        }
    }
}
