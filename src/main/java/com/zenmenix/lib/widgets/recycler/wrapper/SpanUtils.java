/*
 * Helpers the wrapper adapters share to make special rows span the full width. attachAdapter
 * forwards the attach call and then replaces the GridLayoutManager's span lookup with one that
 * asks the caller's callback, passing the previous lookup along. This lets nested wrappers chain:
 * each outer lookup decides its own rows and falls back to the inner one. setFullSpan does the
 * same job for StaggeredGridLayoutManager.
 */
package com.zenmenix.lib.widgets.recycler.wrapper;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpanUtils {
    /**
     * 占满一行
     */
    public static void attachAdapter(RecyclerView.Adapter adapter, RecyclerView view, final SpanSizeCallback callback) {
        // Must run before the current lookup is read, so an inner wrapper's lookup is already
        // installed and becomes oldLookup here.
        adapter.onAttachedToRecyclerView(view);
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, spanLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    //回调
    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
