/*
 * ListView adapter for message notifications, backed by the list passed to its constructor, which
 * the owning activity fills. getView reuses row views through an ItemViewHolder stored in the view
 * tag. It fills the title, date, case number and progress text, and shows the confirmation link
 * only for entries that report done. Taps on that link go to the listener with the row position
 * and flag 0.
 */
package com.renberia.client.ui.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renberia.client.R;
import com.renberia.client.model.MsgNotifEntity;

import java.util.List;

public class MsgNotificationAdapter extends BaseAdapter {

    private Activity activity;
    private OnItemClickListener itemClickListener;
    private List<MsgNotifEntity.Data> list;

    /**
     * Callback for taps on a row's confirmation link; this adapter always passes flag 0.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, View convertView, int flag);
    }

    public MsgNotificationAdapter(Activity activity, OnItemClickListener listener,
            List<MsgNotifEntity.Data> list) {
        this.activity = activity;
        this.list = list;
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView draws no rows.
        return list == null ? 0 : list.size();
    }

    public MsgNotifEntity.Data getItemData(int position) {
        // Reads the list directly; the ListView asks only for positions below getCount.
        return list.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getItemData(i);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A new row is inflated and gets a holder only when the ListView has no recycled view to
        // offer; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg_notification, parent, false);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        MsgNotifEntity.Data mData = getItemData(position);
        // Reset on each bind, because a recycled row may still show the link from a done entry it
        // displayed before.
        viewHolder.confirmView.setVisibility(View.GONE);
        if (mData != null) {
            viewHolder.titleView.setText(mData.getTitle());
            viewHolder.dateView.setText(mData.getCaseDate());
            // The localized label is joined with the value by string concatenation.
            viewHolder.caseNoView.setText(getString(R.string.text_case_no) + mData.getCaseNo());
            viewHolder.speedView.setText(getString(R.string.text_case_speed) + mData.getFlowDesc());
            if(mData.isDone()){
                viewHolder.confirmView.setVisibility(View.VISIBLE);
            }
        }

        // A fresh listener is set on each bind, so it captures this call's position rather than
        // the position the recycled row first had.
        viewHolder.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, view, 0);
            }
        });
        return convertView;
    }

    private String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    /**
     * Holds the row's TextViews so rebinding avoids repeated findViewById calls.
     */
    public class ItemViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView caseNoView;
        public TextView speedView;
        public TextView confirmView;

        public ItemViewHolder(View item) {
                titleView = (TextView) item.findViewById(R.id.tv_state_title);
                dateView = (TextView) item.findViewById(R.id.tv_state_date);
                caseNoView = (TextView) item.findViewById(R.id.tv_case_number);
                speedView = (TextView) item.findViewById(R.id.tv_case_speed);
                confirmView = (TextView) item.findViewById(R.id.tv_view_confirmation);
        }
    }
}
