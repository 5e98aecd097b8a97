/*
 * Wraps another RecyclerView adapter and shows fixed header views before its items and footer
 * views after them. Positions fall into three ranges: headers, wrapped items, then footers. Each
 * header or footer gets its own view type, so onCreateViewHolder can map a type straight back to
 * its stored view. Only positions in the wrapped range are forwarded, shifted down by the header
 * count.
 */
package com.weldavik.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * 通过装饰者模式为RecyclerView添加header、footer的适配器
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets view type 100000 + i and footer i gets 200000 + i; the wrapped adapter's own
     * types must avoid these values, because onCreateViewHolder checks header and footer types
     * first.
     */
    public static final int ITEM_TYPE_HEADER_BASE = 100000;

    public static final int ITEM_TYPE_FOOTER_BASE = 200000;

    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Keyed by view type; keys are added in increasing order, so keyAt(index) returns the index-th
     * header added.
     */
    private SparseArrayCompat<View> headerViews;

    private SparseArrayCompat<View> footerViews;

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        headerViews = new SparseArrayCompat<View>();
        footerViews = new SparseArrayCompat<View>();
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * 获取标题项数目
     */
    private int getHeadersCount() {
        return headerViews.size();
    }

    /**
     * 获取chi项数量
     */
    private int getWrappedItemCount() {
        return wrappedAdapter.getItemCount();
    }

    /**
     * 判断是否FooterView
     */
    private boolean isFooterPosition(int position) {
        // Example: with 2 headers and 5 wrapped items, positions 0-1 are headers, 2-6 are items
        // and 7 onward are footers.
        return position >= getHeadersCount() + getWrappedItemCount();
    }

    /**
     * 判断是否HeaderView
     */
    private boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    /**
     * 添加FooterView
     */
    public void addFooterView(View view) {
        // Keys grow with the count, so the first footer gets 200000 and the second 200001.
        footerViews.put(ITEM_TYPE_FOOTER_BASE + footerViews.size(), view);
    }

    /**
     * 添加HeaderView
     */
    public void addHeaderView(View view) {
        headerViews.put(ITEM_TYPE_HEADER_BASE + headerViews.size(), view);
    }

    /**
     * 获取Footer数量
     */
    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * @return 所有项目数量
     */
    @Override
    public int getItemCount() {
        return getHeadersCount() + getFooterCount() + getWrappedItemCount();
    }

    /**
     * 根据position获取HeaderView/FooterView/chi项的Type
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Continuing the example, position 8 becomes footer index 1, which is type 200001.
            position = position - getHeadersCount() - getWrappedItemCount();
            return footerViews.keyAt(position);
        }
        position = position - getHeadersCount();
        // In the same example, position 4 maps to wrapped position 2.
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //如果是headerView/OR/footerView...
        if (isHeaderPosition(position)) {
            // Header and footer views are shown as they were added, so there is nothing to bind.
            return;
        }

        if (isFooterPosition(position)) {
            return;
        }

        wrappedAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each header or footer type is unique, so the holder wraps exactly the view stored under
        // that type.
        if (headerViews.get(viewType) != null) {
            return new ExtraViewHolder(headerViews.get(viewType));
        }

        if (footerViews.get(viewType) != null) {
            return new ExtraViewHolder(footerViews.get(viewType));
        }

        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Plain holder around a header or footer view, with no fields of its own.
     */
    class ExtraViewHolder extends RecyclerView.ViewHolder {

        public ExtraViewHolder(View itemView) {
            super(itemView);
        }

    }

}
