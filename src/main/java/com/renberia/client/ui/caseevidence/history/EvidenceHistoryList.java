/*
 * Fills the LinearLayout with id add_evidence_view, found inside the given view, with one
 * EvidenceHistoryItem per history record. Each call to populate rebuilds all rows, gives each row
 * its record and then binds it.
 */
package com.renberia.client.ui.caseevidence.history;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.renberia.client.R;
import com.renberia.client.model.AccidentHistoryEntity;

import java.util.List;

public class EvidenceHistoryList {
    private Activity activity;
    private LinearLayout container;

    public EvidenceHistoryList(Activity activity, View convertView) {
        this.activity = activity;
        init(convertView);
    }

    private void init(View convertView) {
        container = (LinearLayout) convertView.findViewById(R.id.add_evidence_view);
    }

    /**
     * Removes every earlier row first, so repeated calls do not stack duplicates. An empty list
     * leaves the container empty; the list must not be null.
     */
    public void populate(List<AccidentHistoryEntity.Data> list) {
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            AccidentHistoryEntity.Data mData = list.get(i);
            EvidenceHistoryItem item = addHistoryItem(mData, i);
            item.bindData();
        }
    }

    /**
     * The row receives its record and the row index before the caller runs bindData, which needs
     * the record.
     */
    private EvidenceHistoryItem addHistoryItem(AccidentHistoryEntity.Data mData, int i) {
        EvidenceHistoryItem view = new EvidenceHistoryItem(activity, i);
        view.setHistoryBean(mData);
        container.addView(view);
        return view;
    }
}
