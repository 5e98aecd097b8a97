/*
 * Binds wire-feed entries to rows whose expanded state lives on each bean's isExpand flag. Because
 * the flag is on the bean, the state survives view recycling. Tapping a row flips the flag and
 * refreshes the whole list, so getView redraws the summary and picture to match. The share button
 * builds ShareParams for the bound bean. setMode records a scroll mode and refreshes once when the
 * list leaves mode 2.
 */
package com.weldavik.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldavik.R;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.util.ImageLoader;
import com.weldavik.util.ShareDialog;
import com.weldavik.util.ShareParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the wire feed: time, title, an optional picture, and the summary, which a tap on the row
 * opens or closes. The share button opens the share dialog with type 2 (wire-feed article share).
 */
public class WireFeedAdapter extends BaseAdapter {

    private Activity activity;

    private List<WireFeedBean> items = new ArrayList<>();

    /**
     * Last mode passed to setMode; starts at 0.
     */
    private int mode = 0;

    public WireFeedAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clearFeeds() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addFeeds(List<WireFeedBean> feeds) {
        // Appends after existing entries and refreshes; the list given must not be null.
        items.addAll(feeds);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching keeps the layout's own row
            // parameters.
            view = LayoutInflater.from(activity).inflate(R.layout.item_wirefeed, parent, false);
            holder = new ViewHolder();
            holder.time = view.findViewById(R.id.tv_time);
            holder.title = view.findViewById(R.id.tv_title);
            holder.content = view.findViewById(R.id.tv_content);
            holder.image = view.findViewById(R.id.iv_img);
            holder.share = view.findViewById(R.id.iv_share);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final WireFeedBean bean = items.get(position);
        holder.time.setText(bean.time);
        holder.title.setText(bean.title);
        holder.content.setText(bean.text);
        // The summary shows only when expanded and not empty, so an expanded entry with no text
        // shows just time and title.
        holder.content.setVisibility(bean.isExpand && !TextUtils.isEmpty(bean.text) ? View.VISIBLE : View.GONE);

        // The picture is loaded only for an expanded entry that has a link, so collapsed rows
        // start no image load.
        if (bean.isExpand && !TextUtils.isEmpty(bean.img)) {
            ImageLoader.loadImage(holder.image, bean.img);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // Flips the flag on the bean, not on the view, then refreshes so every visible row rebinds
        // from its bean.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.isExpand = !bean.isExpand;
                notifyDataSetChanged();
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParams params = new ShareParams();
                // Type 2 selects the wire-feed share; the bean itself travels in params.wireFeed.
                params.type = 2;
                params.wireFeed = bean;
                new ShareDialog(activity, params, null).show();
            }
        });
        return view;
    }

    /**
     * Refreshes the list only when leaving mode 2 (fling).
     */
    public void setMode(int mode) {
        // Refreshes only on a change out of 2. For example, 2 then 0 refreshes, while 0 then 2 or
        // 0 then 1 just records the mode.
        if (this.mode == 2 && mode != 2) {
            this.mode = mode;
            notifyDataSetChanged();
        } else {
            this.mode = mode;
        }
    }

    static class ViewHolder {
        TextView time;
        TextView title;
        TextView content;
        SimpleDraweeView image;
        View share;
    }
}
