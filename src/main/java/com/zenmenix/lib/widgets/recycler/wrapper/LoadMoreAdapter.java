/*
 * Wraps an adapter and, once a loading view or layout id is set, always appends one extra row
 * after the wrapped rows to show that view. Binding that extra row is what calls the load-more
 * listener, so the listener fires whenever the RecyclerView binds the last row, for instance when
 * it scrolls into view. Other positions are forwarded unchanged. SpanUtils and applyFullSpan make
 * the loading row fill a whole row in grid and staggered layouts. Setters return the adapter so
 * calls can be chained.
 */
package com.zenmenix.lib.widgets.recycler.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;

/**
 * 对 RecyclerView.Adapter 的 wrapper 类，支持加载更多
 */
public class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One below EmptyViewAdapter.EMPTY_VIEW_TYPE. Wrapped view types must not equal it, because
     * onCreateViewHolder picks the loading row by this value alone.
     */
    public static final int LOADING_VIEW_TYPE = Integer.MAX_VALUE - 2;
    private RecyclerView.Adapter wrappedAdapter;
    private int loadingLayoutId;
    private View loadingView;
    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    private boolean hasLoadingView() {
        return loadingView != null || loadingLayoutId != 0;
    }

    private boolean isLoadingPosition(int position) {
        // Any position at or past the wrapped count is the loading row. With 10 wrapped items,
        // getItemCount is 11 and position 10 is the loading row.
        return hasLoadingView() && position >= wrappedAdapter.getItemCount();
    }

    private void applyFullSpan(RecyclerView.ViewHolder holder) {
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    //设置正在加载布局资源 id
    public LoadMoreAdapter setLoadingLayoutId(int loadingLayoutId) {
        this.loadingLayoutId = loadingLayoutId;
        return this;
    }

    @Override
    public int getItemCount() {//返回数据长度，如果显示加载更多布局，数据长度 +1
        // The extra row is added even when the wrapped adapter is empty, so 0 items still give 1
        // row.
        return hasLoadingView() ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadingPosition(position)) {//显示加载更多布局的时候，返回布局 LOADING_VIEW_TYPE
            return LOADING_VIEW_TYPE;
        }
        //普通数据
        return wrappedAdapter.getItemViewType(position);
    }

    //设置正在加载布局
    public LoadMoreAdapter setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    //设置加载更多监听
    public LoadMoreAdapter setLoadMoreListener(OnLoadMoreListener listener) {
        // A null listener is ignored, so an earlier listener stays set.
        if (listener != null) {
            loadMoreListener = listener;
        }
        return this;
    }

    //占满一行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.attachAdapter(wrappedAdapter, recyclerView, new SpanUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isLoadingPosition(position)) {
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
        // Each rebind of the loading row calls onLoadMore again, so the listener must cope with
        // repeated calls while a load is running.
        if (isLoadingPosition(position)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    //创建自 viewType 对应的 ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_VIEW_TYPE) {//正在加载布局绑定
            if (loadingView != null) {
                return new FixedViewHolder(parent.getContext(), loadingView);
            }
            // A ready view wins over the layout id when both are set.
            return new FixedViewHolder(parent.getContext(), parent, loadingLayoutId);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    //控件附到屏幕上时的回调
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        // Applied after forwarding, and only matters under StaggeredGridLayoutManager.
        if (isLoadingPosition(holder.getLayoutPosition())) {
            applyFullSpan(holder);
        }
    }
}
