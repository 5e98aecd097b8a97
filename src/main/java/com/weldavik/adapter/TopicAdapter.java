/*
 * Binds TopicBean rows to a list view, showing each row's article description and topic name. Even
 * and odd positions are reported as two view types and get white and light grey backgrounds.
 * Clicking a row opens TopicDetailActivity with that row's topic id and name. Callers fill the
 * list with appendItems or replaceItems and empty it with clear, and each of these refreshes the
 * view.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.weldavik.R;
import com.weldavik.activity.TopicDetailActivity;
import com.weldavik.db.bean.TopicBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {
    
    /**
     * Must equal the number of values getItemViewType can return, which is 0 and 1 for position %
     * 2.
     */
    private static final int TYPE_COUNT = 2;

    private Context context;
    private List<TopicBean> items;
    
    /**
     * Only setMode reads or writes this value.
     */
    private int mode = 0;
    
    public TopicAdapter(Context context) {
        this.context = context;
        items = new ArrayList<TopicBean>();
    }
    
    /**
     * A null list is ignored. Otherwise rows are appended and the view is refreshed.
     */
    public void appendItems(List<TopicBean> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Appends the img tag whatever the title holds. A null title becomes the text "null" followed
     * by the tag.
     */
    private String addImageTag(String title){

        String txt = title;

        txt += "<img src='2131558472'/>";

        return txt;
    }
    
    /**
     * The src of each img tag is parsed as a drawable resource id, so a non-numeric src throws
     * NumberFormatException.
     */
    public Html.ImageGetter createImageGetter() {

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String arg0) {  
                Drawable drawable = null; 
                
                int height = AutoSizeUtils.scale(58); 

                int draWableId = Integer.parseInt(arg0);  
                drawable = context.getResources().getDrawable(draWableId); 
                int widthVal = 0;
                // The aspect ratio is scaled to the target height and then truncated to an int; if
                // that gives 0, the intrinsic width is used instead.
                // Example: a 40×60 drawable gives ratio 0.66, which at height 58 gives width 38.
                widthVal = (int) ((float)drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * height);
                // Falls back to the intrinsic width when the scaled ratio truncates to 0.
                int width = widthVal == 0 ? drawable.getIntrinsicWidth() : widthVal;
                // The left edge is offset by half the height, which leaves a gap before the image.
                // If height is 58 and width is 38, the bounds run from 29 to 67 horizontally and
                // from 0 to 58 vertically.
                drawable.setBounds(height / 2, 0, width + height / 2,
                        height); 
                return drawable; 
            }
        };
        
        return imgGetter;
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it need a separate
     * notifyDataSetChanged.
     */
    public List<TopicBean> getItems() {
        return items;
    }

    /**
     * A null list keeps the current rows.
     */
    public void replaceItems(List<TopicBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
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
    public int getItemViewType(int position) {
        // ListView passes a recycled view back only to rows of the same type, so even rows reuse
        // even-row views and odd rows reuse odd-row views.
        return position % 2;
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final TopicBean topic = items.get(position);
        TopicViewHolder holder;
        int itemViewType = getItemViewType(position);
        
        if (convertView == null) {
            holder = new TopicViewHolder();
            convertView = View.inflate(context, R.layout.item_topic, null);

            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.topicName = convertView.findViewById(R.id.tv_topic_name);
            holder.time = convertView.findViewById(R.id.tv_topic_time);

            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder)convertView.getTag();
        }
        
        //setup view
        holder.title.setText(topic.articleDesc);
        // The time view is hidden on every bind.
        holder.time.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.time, View.GONE);
        holder.topicName.setText(topic.topicName);
        
        // Type 0, the even positions, gets white and type 1 gets light grey.
        if (itemViewType == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.common_light_grey));
        }
        
        // Replaced on each bind so that a recycled view opens the topic it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", topic.topicId);
                intent.putExtra("topicName", topic.topicName);
                context.startActivity(intent);
            }
        });
        
        return convertView;
    }

    // refreshes the list only when leaving mode 2
    public void setMode(int mode) {
        // For example, going from 2 to 1 refreshes the view, while any other change only stores
        // the value.
        if (this.mode == 2 && mode != 2) {
            this.mode = mode;
            notifyDataSetChanged();
        } else {
            this.mode = mode;
        }
    }
    
    /**
     * Holds the child views found once at inflation.
     */
    class TopicViewHolder {
        TextView title;
        TextView topicName;
        TextView time;
    }

}
