/*
 * Shows one accident history record as a collapsible row: the title shows the record's accident
 * time, and a hidden image grid opens and closes when the more button is tapped. The constructor
 * inflates the layout and binds an empty image list to the grid's adapter. Callers then call
 * setHistoryBean and then bindData, which copies the record's image URLs into that same list. The
 * grid is refreshed only when it is opened. Tapping an image starts a full-screen viewer with
 * every large URL and the tapped position.
 */
package com.renberia.client.ui.caseevidence.history;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberia.client.R;
import com.renberia.client.model.AccidentHistoryEntity;
import com.renberia.client.model.ImageEntity;
import com.renberia.client.ui.activity.PhotoViewNetWorkActivity;
import com.renberia.client.ui.caseevidence.adapter.EvidenceImageAdapter;
import com.renberia.client.widget.ImageGridview;

import java.util.ArrayList;
import java.util.List;

public class EvidenceHistoryItem extends LinearLayout implements View.OnClickListener,
        EvidenceImageAdapter.OnItemClickListener {

    private int mIndex;
    private Activity activity;
    private TextView titleView;
    private ImageView qrCodeView;
    private ImageView moreButton;
    private AccidentHistoryEntity.Data historyData;
    private ImageGridview imageGrid;
    private EvidenceImageAdapter imageAdapter;
    /**
     * Created once in setupImageGrid and handed to the adapter, so it is changed in place and
     * never replaced; a new list here would no longer be the one the grid shows.
     */
    private List<ImageEntity> images = null;
    private int imageLimit = 30;
    private View historyLine;
    /**
     * Starts false to match the GONE visibility that setupImageGrid gives the grid; onClick flips
     * it on each tap of the more button.
     */
    private boolean isOpen = false;

    /**
     * The index constructor passes null attributes to the two-argument constructor, which passes
     * style 0 here, so this is the only path that inflates the layout.
     */
    public EvidenceHistoryItem(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EvidenceHistoryItem(Activity context, int index) {
        this(context, null);
        setIndex(index);
    }

    public EvidenceHistoryItem(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Activity context) {
        activity = context;
        // Passing this as the root attaches the inflated layout to this LinearLayout, so the
        // lookups below search this view's own children.
        View view = inflate(activity, R.layout.view_evidence_history, this);
        titleView = (TextView) view.findViewById(R.id.tv_history_title);
        historyLine = view.findViewById(R.id.view_history_line);
        qrCodeView = (ImageView) view.findViewById(R.id.iv_qr_code);
        moreButton = (ImageView) view.findViewById(R.id.iv_more);
        imageGrid = (ImageGridview) view.findViewById(R.id.gd_history);
        moreButton.setOnClickListener(this);

        // Must run after imageGrid has been found, because the adapter is set on it.
        setupImageGrid();
    }


    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setHistoryBean(AccidentHistoryEntity.Data mData) {
        this.historyData = mData;
    }

    /**
     * Does nothing until setHistoryBean has given it a record. When the record has no images,
     * images from an earlier bind are kept. For example, three Images entries become three
     * ImageEntity objects with big path = original URL and small path = small URL. The adapter is
     * not notified here; opening the grid in onClick does that.
     */
    public void bindData() {
        if (historyData != null) {
            titleView.setText(historyData.getAccidentTime());
            if (historyData.getImages() != null && historyData.getImages().size() > 0) {
                List<AccidentHistoryEntity.Data.Images> imgSmallList = historyData.getImages();
                List<ImageEntity> imgBigList = new ArrayList<ImageEntity>();
                for (AccidentHistoryEntity.Data.Images imgs : imgSmallList) {
                    ImageEntity bigItem = new ImageEntity();
                    bigItem.setBigPath(imgs.getOriginalImageURL());
                    bigItem.setSmallPath(imgs.getSmallImageURL());
                    imgBigList.add(bigItem);
                }
                // Clear and refill the shared list instead of assigning a new one, so the adapter
                // still sees it.
                images.clear();
                images.addAll(imgBigList);
            }
        }

    }

    private void setupImageGrid() {
        images = new ArrayList<ImageEntity>();
        imageAdapter = new EvidenceImageAdapter(activity, this, null, images, imageLimit);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                if (!isOpen) {
                    // Notify before showing, so the grid reflects any images bound since it was
                    // created or last opened.
                    imageAdapter.notifyDataSetChanged();
                    imageGrid.setVisibility(VISIBLE);
                    // The divider line shows only while the grid is collapsed.
                    historyLine.setVisibility(GONE);
                    moreButton.setImageResource(R.drawable.icon_close);
                    isOpen = true;
                } else {
                    imageGrid.setVisibility(View.GONE);
                    historyLine.setVisibility(VISIBLE);
                    moreButton.setImageResource(R.drawable.icon_down);
                    isOpen = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, View convertView, int flag) {
        if (images != null) {
            Intent intent = new Intent(activity, PhotoViewNetWorkActivity.class);
            ArrayList<String> imageUrls = collectBigPaths(images);
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", position);
            activity.startActivity(intent);
        }
    }

    /**
     * Keeps list order, so index i of the result matches image i. For example, two entries give a
     * two-element list of their big paths, and an empty list gives an empty result.
     */
    public ArrayList<String> collectBigPaths(List<ImageEntity> images) {
        ArrayList<String> mList = new ArrayList<String>();
        int count = images.size();
        for (int i = 0; i < count; i++) {
            mList.add(images.get(i).getBigPath());
        }
        return mList;
    }
}
