/*
 * Rows are built in onCreateViewHolder, which inflates layoutId and wires tap handlers once per
 * holder, then filled by onBindViewHolder through the subclass's bindItem. The adapter keeps the
 * caller's list reference itself, so addItems and clearItems change that same list and then redraw
 * every row.
 */
package com.zenmenix.lib.widgets.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over a list, one layout per row. Subclasses fill a row in bindItem; a
 * listener set with setOnItemClickListener gets taps and long taps on whole rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<FixedViewHolder> {
    protected Context context;
    protected int layoutId;
    protected List<T> data;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @NonNull
    @Override
    public FixedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Handlers are attached here, once per recycled holder, and read the listener field only
        // when tapped, so a listener set after rows exist still applies.
        final FixedViewHolder holder = new FixedViewHolder(context, parent, layoutId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time because a holder is rebound to other rows;
                    // it can be -1 (NO_POSITION) while the row is being removed.
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press returns false and is not consumed.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FixedViewHolder holder, int position) {
        bindItem(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with null data.
        return data == null ? 0 : data.size();
    }

    protected abstract void bindItem(FixedViewHolder holder, T item, int position);

    public List<T> getItems() {
        return data;
    }

    public void addItems(List<T> items) {
        if (items != null) {
            if (data == null) {
                data = new java.util.ArrayList<>();
            }
            // An existing list must accept addAll; an unmodifiable one throws here.
            data.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
