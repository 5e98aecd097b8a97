/*
 * Binds gallery entries to list rows and routes a tap to one of two screens. Callers fill the list
 * through clear and addItems, and each call refreshes the list. getView reuses a row's views
 * through a ViewHolder kept in the row's tag. It rebinds the cover, title and count, then sets a
 * new click listener that captures that row's item. setScrollState is meant to be fed from the
 * list's scroll listener so Fresco stops fetching during a fling.
 */
package com.weldavik.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.activity.GalleryDetailActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.db.bean.GalleryBean;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery list rows: cover picture, title and picture count. A tap opens the gallery in
 * GalleryDetailActivity (type 9 items are plain links and open in ZenmenixLinkActivity).
 */
public class GalleryAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Backing list owned by the adapter; positions index straight into it.
     */
    private final List<GalleryBean> items = new ArrayList<>();

    public GalleryAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Image loading pauses while the list flings and resumes when it slows or stops.
     */
    public void setScrollState(int scrollState) {
        // Any state other than fling resumes the pipeline, including idle and touch scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored without a refresh; otherwise the entries are appended after the
     * existing ones, not merged by content.
     */
    public void addItems(List<GalleryBean> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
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
        final GalleryBean item = items.get(position);
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its views
        // are looked up once and stored in the tag.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_gallery, null);
            holder = new ViewHolder();
            holder.cover = view.findViewById(R.id.iv_gallery_cover);
            holder.title = view.findViewById(R.id.tv_gallery_title);
            holder.count = view.findViewById(R.id.tv_gallery_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(item.title);
        // The first picture is the cover and the list size is the count; for example, three
        // pictures give the first one's link and the text "3".
        if (item.pictures != null && !item.pictures.isEmpty()) {
            ImageLoader.loadImage(holder.cover, item.pictures.get(0).getLink());
            holder.count.setText(String.valueOf(item.pictures.size()));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            // With no pictures the cover is reset (the cast selects the String overload of
            // setImageURI) and the count is hidden. A recycled row would otherwise keep the
            // previous entry's values.
            holder.cover.setImageURI((String) null);
            holder.count.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind because it captures this position's item; a
        // recycled row would otherwise open the entry it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent;
                // Only type 9 goes to the link screen and also carries the title; every other type
                // opens the detail screen.
                if (item.type == 9) {
                    intent = new Intent(activity, ZenmenixLinkActivity.class);
                    intent.putExtra("title", item.title);
                } else {
                    intent = new Intent(activity, GalleryDetailActivity.class);
                }
                // Both screens receive the entry's link under the same "url" key.
                intent.putExtra("url", item.link);
                activity.startActivity(intent);
                // Runs after startActivity so the transition applies to the screen just launched.
                CommonUtils.applyEnterTransition(activity);
            }
        });
        return view;
    }

    private static class ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView count;
    }
}
