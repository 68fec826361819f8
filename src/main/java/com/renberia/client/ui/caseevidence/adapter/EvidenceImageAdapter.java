/*
 * Backs the photo grid. Each cell shows one ImageEntity as a square thumbnail with an overlay
 * giving its upload state, and taps on the image and on the overlay text go to the two listener
 * interfaces with the cell's position. The list is held by reference, so the owner edits it and
 * then calls notifyDataSetChanged. Cells at or past maxShowCount are hidden with GONE.
 */
package com.renberia.client.ui.caseevidence.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberia.client.R;
import com.renberia.client.common.ScreenUtils;
import com.renberia.client.common.ImageDisplayHelper;
import com.renberia.client.model.ImageEntity;

import java.util.List;

/**
 * Description:图片列表适配器
 */
public class EvidenceImageAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageEntity> list;

    private OnItemClickListener itemClickListener;
    private OnRetryListener retryListener;

    /**
     * This default is replaced by the constructor argument.
     */
    private int maxShowCount = 5;


    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    /**
     * 列表适配器
     *
     * @param activity
     * @param list
     * @param maxShowCount 最多显示条数
     */
    public EvidenceImageAdapter(Activity activity, OnItemClickListener itemClickListener, OnRetryListener retryListener, List<ImageEntity> list, int maxShowCount) {
        super();
        this.activity = activity;
        this.list = list;
        this.itemClickListener = itemClickListener;
        this.retryListener = retryListener;
        this.maxShowCount = maxShowCount;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    public ImageEntity getEntity(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are recycled. A new cell is inflated only when none is passed in, and its
        // ViewHolder is stored in the view's tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_image_gridview, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ImageEntity item = getEntity(position);

        // Only the first maxShowCount positions are bound and shown; any later row is hidden with
        // GONE. getCount still reports the full list size.
        if (position < maxShowCount) {
            view.setVisibility(View.VISIBLE);
            // With a null entry the cell is shown but not rebound.
            if (null != item) {
                bindViewHolder(holder, position);
            }
        } else {
            view.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled cell reports its current position.
        // count is the list size at the time of the click.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position, v, list.size());
                }
            }
        });

        holder.retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != retryListener)
                    retryListener.onRetry(position, v, list.size());
            }
        });
        return view;
    }

    /**
     * Status -1 shows the tappable retry text, 1 shows the uploading text, and any other status
     * hides the overlay. A null path loads getSmallPath with no overlay; otherwise the local file
     * at the path is shown.
     */
    private void bindViewHolder(ViewHolder holder, int position) {
        final ImageEntity item = getEntity(position);
        holder.failureLayout.setVisibility(View.VISIBLE);
        if (item.getLoadStatus() == -1) {
            holder.retryText.setText(Html.fromHtml("<font color='red'>上传失败，请</font><font color='blue'>点击此处</font><font color='red'>重试</font>"));
        } else if (item.getLoadStatus() == 1) {
            holder.retryText.setText(Html.fromHtml("<font color='red'>图片上传中,请等待...</font>"));
        } else {
            holder.failureLayout.setVisibility(View.GONE);
        }
        if (item.getPath() == null) {
            holder.failureLayout.setVisibility(View.GONE);
            ImageDisplayHelper.getInstance().displayImage(holder.photoView, item.getSmallPath());
        } else {
            ImageDisplayHelper.getInstance().displayLocalImage(holder.photoView, item.getPath());
        }

        // Status 5 is checked last, so it overrides the earlier image and overlay choices with the
        // camera icon and no overlay.
        if (list.get(position).getLoadStatus() == 5) {
            ImageDisplayHelper.getInstance().displayImage(holder.photoView, item.getPath(), R.drawable.icon_take);
            holder.failureLayout.setVisibility(View.GONE);
        }
    }

    public class ViewHolder {
        public ImageView photoView;
        public TextView retryText;
        public LinearLayout failureLayout;

        public ViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.iv_photo_icon);
            retryText = (TextView) view.findViewById(R.id.tv_fal);
            failureLayout = (LinearLayout) view.findViewById(R.id.lly_fal_view);

            //设置ImageView宽度与高度（不是原始大小），使充满屏幕
            ViewGroup.LayoutParams params = photoView.getLayoutParams();
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.dp30);
            int w = ScreenUtils.getScreenWidth(activity);
            // The screen is split into three equal columns after subtracting dp30 in pixels. For
            // example, a 1080 px screen with 90 px padding gives 330 px squares.
            int h = (w - padding) / 3;  //每行3列
            params.width = h;
            params.height = h;
            photoView.setLayoutParams(params);

            // The retry text gets the same square size as the thumbnail.
            ViewGroup.LayoutParams tp = retryText.getLayoutParams();
            tp.width = h;
            tp.height = h;
            retryText.setLayoutParams(tp);
        }
    }

    // 点击事件监听器
    public interface OnItemClickListener {
        /**
         * position is the cell index and count is the full list size.
         */
        void onItemClick(int position, View v, int count);
    }

    /**
     * Fired by a tap on the overlay text. The listener is attached whether the overlay shows the
     * failure text or the uploading text.
     */
    public interface OnRetryListener {
        void onRetry(int position, View v, int count);
    }

}
