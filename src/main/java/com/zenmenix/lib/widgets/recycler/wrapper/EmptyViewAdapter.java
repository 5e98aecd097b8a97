/*
 * Wraps another RecyclerView adapter and shows a single placeholder row instead of the list when
 * two things hold: an empty view or layout id is set, and the wrapped adapter has no items. Each
 * adapter callback first asks isEmptyShown. It then either handles the placeholder itself or
 * passes the call to the wrapped adapter unchanged. On attach it installs a span lookup through
 * SpanUtils so the placeholder fills a whole grid row, and on window attach it marks the
 * placeholder full-span for staggered grids.
 */
package com.zenmenix.lib.widgets.recycler.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;

/**
 * 支持空布局的Adapter
 */
public class EmptyViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sits one above LoadMoreAdapter.LOADING_VIEW_TYPE, so the two wrappers report different types
     * when one wraps the other.
     */
    public static final int EMPTY_VIEW_TYPE = Integer.MAX_VALUE - 1;
    private int emptyLayoutId;
    private View emptyView;
    private RecyclerView.Adapter wrappedAdapter;

    public EmptyViewAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    private boolean isEmptyShown() {
        // Needs both a view source and an empty list: with a layout id set and 0 wrapped items
        // this is true, and with 1 wrapped item it is false and every call passes through. Neither
        // setter notifies the RecyclerView, so a change only shows after the next data-change
        // notification.
        return (emptyView != null || emptyLayoutId != 0) && wrappedAdapter.getItemCount() == 0;
    }

    //设置空布局资源 id
    public void setEmptyLayoutId(int emptyLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
    }

    //设置空布局
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {//空布局显示，只会显示1个
            return 1;
        }
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {//返回布局 EMPTY_VIEW_TYPE
            return EMPTY_VIEW_TYPE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.attachAdapter(wrappedAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                //占满一行
                if (isEmptyShown()) {
                    return layoutManager.getSpanCount();
                }
                if (oldLookup != null) {
                    return oldLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has no data, so nothing is forwarded to the wrapped adapter.
        if (isEmptyShown()) {
            //不进行控件的绑定
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The branch is chosen by isEmptyShown, not by viewType. A ready view takes precedence
        // over the layout id when both are set.
        if (isEmptyShown()) {
            if (emptyView != null) {
                return new FixedViewHolder(parent.getContext(), emptyView);
            } else {
                return new FixedViewHolder(parent.getContext(), parent, emptyLayoutId);
            }
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        // The wrapped adapter is told first. Full span only has an effect under
        // StaggeredGridLayoutManager.
        if (isEmptyShown()) {
            SpanUtils.setFullSpan(holder);
        }
    }
}
