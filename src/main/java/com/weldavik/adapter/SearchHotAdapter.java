/*
 * Shows a ranked list of hot search entries in a RecyclerView, using the list passed to the
 * constructor, which stays shared with the caller through the public items field. Each bound row
 * shows the entry title and a 1-based rank, with the first three ranks in red and the rest in
 * grey. A click on a row hands that row's entry to the listener set through
 * setOnItemClickListener, and nothing happens while no listener is set.
 */
package com.weldavik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.api.info.SeachRecommendInfo;
import com.weldavik.R;

import java.util.ArrayList;

public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes show after the caller notifies
     * the adapter; it must not be null because getItemCount calls size on it.
     */
    public ArrayList<SeachRecommendInfo.ListBean> items;

    //设置recycleView子项的点击事件
    private OnItemClickListener listener;

    public SearchHotAdapter(Context context, ArrayList<SeachRecommendInfo.ListBean> items) {
        this.context = context;
        this.items = items;
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SearchHotViewHolder searchHotViewHolder = (SearchHotViewHolder)holder;

        searchHotViewHolder.titleView.setText(items.get(position).getTitle());
        // The listener looks up the entry at click time with the position captured when the row
        // was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            }
        });

        // The rank is position plus one, so position 0 shows 1; positions 0, 1 and 2 use red
        // #C23330 and all later ones grey #999999.
        searchHotViewHolder.numView.setText(position+1+"");
        if(position == 1 || position == 0 || position ==2){
            searchHotViewHolder.numView.setTextColor(Color.parseColor("#C23330"));
        }else{
            searchHotViewHolder.numView.setTextColor(Color.parseColor("#999999"));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates against the parent with attachToRoot false, so layout params come from the
        // parent while the RecyclerView attaches the row itself; the view type argument is not
        // used.
        return new SearchHotViewHolder(LayoutInflater.from(context).inflate(R.layout.item_seach_hot,viewGroup,false));
    }



    //自定义viewHolder
    class SearchHotViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView,numView;
        public SearchHotViewHolder(View itemView) {
            super(itemView);
            numView = itemView.findViewById(R.id.tv_num);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }


    //用于recycleView子项点击事件
    public interface OnItemClickListener{
        /**
         * Receives the bean of the clicked row.
         */
        void onItemClick( SeachRecommendInfo.ListBean item);
    }




}
