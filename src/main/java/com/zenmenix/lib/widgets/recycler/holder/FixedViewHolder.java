package com.zenmenix.lib.widgets.recycler.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for one row (or one fixed header, footer, empty or load-more view). Child views are
 * looked up once and cached by id; the setters return the holder so calls can be chained.
 */
public class FixedViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public FixedViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public FixedViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public FixedViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public FixedViewHolder setSpannedText(int viewId, CharSequence spanned) {
        TextView textView = getView(viewId);
        textView.setText(spanned, TextView.BufferType.SPANNABLE);
        return this;
    }

    public FixedViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
