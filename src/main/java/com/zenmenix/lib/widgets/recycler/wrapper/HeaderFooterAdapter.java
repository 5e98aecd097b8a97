/*
 * Wraps an inner adapter with fixed header views placed before its rows and footer views placed
 * after them. Positions run headers first, then inner rows, then footers. getItemViewType maps a
 * position either to a header or footer key, or to the inner adapter's type once the header count
 * is subtracted. Header and footer keys double as view types, so onCreateViewHolder can look up
 * the View by type and wrap it in a FixedViewHolder. Binding is forwarded only for inner rows.
 * Span handling through SpanUtils makes headers and footers fill a whole grid row.
 */
package com.zenmenix.lib.widgets.recycler.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;

    /**
     * Header keys start at 100000 and footer keys at 200000. The inner adapter's view types must
     * stay out of these ranges, or its rows would be created from the matching header or footer
     * views.
     */
    private static final int HEADER_TYPE_BASE = 100000;
    private static final int FOOTER_TYPE_BASE = 200000;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<View>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<View>();

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= (getHeaderCount() + getInnerItemCount());
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    //添加底部
    public void addFooterView(View v) {
        // Keys count up from FOOTER_TYPE_BASE, so the second footer gets 200001. SparseArrayCompat
        // keeps keys sorted, which keeps footers in the order they were added.
        footerViews.put(FOOTER_TYPE_BASE + footerViews.size(), v);
    }

    //添加头
    public void addHeaderView(View v) {
        // The new key is one past the largest existing key rather than base plus size, so keys
        // keep growing after a removal. For example, with keys 100000, 100001 and 100002, removing
        // 100001 leaves the next key at 100003. Sorted keys therefore keep headers in the order
        // they were added.
        int key = headerViews.size() == 0 ? HEADER_TYPE_BASE : headerViews.keyAt(headerViews.size() - 1) + 1;
        headerViews.put(key, v);
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    //区分不同头部，尾部和内部布局
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Keys are sorted, so keyAt(position) is the header added in that place.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Example with 2 headers, 5 inner rows and 1 footer: position 7 becomes footer index 0
            // and returns type 200000.
            position = position - getHeaderCount() - getInnerItemCount();
            return footerViews.keyAt(position);
        }
        // Inner positions are shifted back by the header count; with 2 headers, outer position 2
        // is inner row 0.
        position = position - getHeaderCount();
        return innerAdapter.getItemViewType(position);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    //移除头部
    public void removeHeaderView(View v) {
        headerViews.removeAt(headerViews.indexOfValue(v));
    }

    //占满一行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.attachAdapter(innerAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // Uses this adapter's own getItemViewType, so the key lookups below see outer
                // positions, headers included.
                int viewType = getItemViewType(position);
                //占满一行
                if (headerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                if (footerViews.get(viewType) != null) {
                    return layoutManager.getSpanCount();
                }
                //处理 innerAdapter
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    //只有在内容区域的话进行控件绑定
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        }
        // The same header-count shift as in getItemViewType, applied before the inner adapter
        // binds.
        position = position - getHeaderCount();
        innerAdapter.onBindViewHolder(holder, position);
    }

    //创建自 viewType 对应的 ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored View itself and are never bound.
        if (headerViews.get(viewType) != null) {
            return new FixedViewHolder(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return new FixedViewHolder(parent.getContext(), footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // The holder's layout position decides whether it is a header or footer needing full span.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            SpanUtils.setFullSpan(holder);
        }
    }
}
