/*
 * Binds a list of TopNewsBean rows to a list view, showing each row's title, picture and time. A
 * row's readability comes from its attr and free fields and the app-wide hasUserPower flag. It
 * decides whether an image tag is added to the title HTML, and it is passed as an extra when the
 * row opens in ContentActivity. Clicking a row records its id with addSearchHistory, chooses the
 * target activity from the row's type, starts it and then refreshes the list. Callers fill the
 * adapter with appendItems or replaceItems and empty it with clear, and each of these calls
 * notifyDataSetChanged.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.util.DateUtils;
import com.weldavik.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    
    private Context context;
    private List<TopNewsBean> items;
    
    /**
     * Only setMode reads or writes this value.
     */
    private int mode = 0;


    
    public VideoAdapter(Context context) {
        this.context = context;
        items = new ArrayList<TopNewsBean>();
    }
    
    
    /**
     * Appends an img tag only for unreadable rows. Its src is parsed as a drawable resource id by
     * the getter from createImageGetter.
     */
    private String addLockIcon(String title, boolean canRead){

        String txt = title;

        if(!canRead){
            txt += "<img src='2131558472'/>";
        }

        return txt;
    }
    
    
    /**
     * A null list is ignored. Otherwise the new rows follow the existing ones.
     */
    public void appendItems(List<TopNewsBean> items) {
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
     * A new getter is made for each bound row. It gives every inline image fixed bounds of
     * scale(90) by scale(58), and a non-numeric src makes Integer.parseInt throw
     * NumberFormatException.
     */
    public Html.ImageGetter createImageGetter() {

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String arg0) {  
                Drawable drawable = null; 
                
                int height = AutoSizeUtils.scale(58); 
                int width = AutoSizeUtils.scale(90); 

                int draWableId = Integer.parseInt(arg0);  
                drawable = context.getResources().getDrawable(draWableId); 
                drawable.setBounds(0, 0,  
                        width, 
                        height); 
                return drawable; 
            }
        };
        
        return imgGetter;
    }

    /**
     * Returns the adapter's own list, not a copy. A caller that changes it must refresh the view
     * itself.
     */
    public List<TopNewsBean> getItems() {
        return items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // The position indexes items directly, so it must lie within 0 to getCount() - 1.
        final TopNewsBean news = items.get(position);
        VideoViewHolder holder;
        
        if (convertView == null) {
            holder = new VideoViewHolder();
            // Inflated with no parent, so the root's layout parameters come from the list when the
            // row is attached.
            convertView = View.inflate(context, R.layout.item_video, null);
            holder.image = convertView.findViewById(R.id.iv_img);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            
            convertView.setTag(holder);
            
        } else {
            holder = (VideoViewHolder)convertView.getTag();
        }
        
        boolean canRead = true;
        // A row is readable if attr is 0, if the user has power, or if free is a nonzero
        // millisecond time already passed. For example, attr 1 with free 0 stays locked, while
        // attr 1 with free set an hour ago is readable.
        if (news.attr == 0 || ZenmeNixApplication.hasUserPower ) {
            canRead = true;
        } else {
            if (news.attr != 0 && news.free != 0L && news.free < System.currentTimeMillis()) {
                canRead = true;
            } else {
                canRead = false;
            }
        }
        
        // The image getter lets Html.fromHtml render the appended img tag inline after the title
        // text.
        holder.title.setText(Html.fromHtml(addLockIcon(news.title,canRead), createImageGetter(), null));
        String url = news.picture_link;
        
        // An empty or null URL hides the picture and loads nothing.
        if (!TextUtils.isEmpty(url)) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.image, url);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        
        // A time of 0 clears the recycled row's earlier time text.
        if (news.time != 0L) {
            holder.time.setText(DateUtils.formatMonthDayYearTime12(news.time));
        } else {
            holder.time.setText("");
        }

        
        // canRead is reassigned above, so the anonymous listener needs this final copy.
        final boolean canReadLocal = canRead;
        
        // A new listener is set on each bind, so a recycled row always opens the item it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                
                // The id is stored before the target activity starts.
                ZenmeNixApplication.getInstance().addSearchHistory(news.id);
                
                ArrayList<ArticleEntity> articles = new ArrayList<ArticleEntity>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).type < 0 || items.get(i).type > 6) {
                        continue;
                    }

                    if (!StringUtils.isValidUrl(items.get(i).link)) {
                        continue;
                    }
                    
                    boolean itemCanRead = false;
                    if (items.get(i).attr == 0 || ZenmeNixApplication.hasUserPower) {
                        itemCanRead = true;
                    } else {
                        if (items.get(i).attr != 0 &&
                                ((items.get(i).free != 0L) && (items.get(i).free < System.currentTimeMillis()))) {
                            itemCanRead = true;
                        } else {
                            itemCanRead = false;
                        }
                    }
                    
                    ArticleEntity entity = new ArticleEntity(items.get(i).link, itemCanRead);
                    articles.add(entity);

                    if (entity.url.equals(news.link)) {
                        articles.size();
                    }
                }

                Intent intent = null;
                // Types 0–6 open the link in ContentActivity with this row's readability. Type 9
                // opens furl with the title, and any other type opens link in
                // ZenmenixLinkActivity.
                if (news.type >= 0 && news.type <= 6) {
                    intent = new Intent(context, ContentActivity.class);
                    intent.putExtra("canRead", canReadLocal);
                    intent.putExtra("url", news.link);
                } else if (news.type == 9) {
                    intent = new Intent(context, ZenmenixLinkActivity.class);
                    intent.putExtra("title", news.title);
                    intent.putExtra("url", news.furl);
                } else {
                    intent = new Intent(context, ZenmenixLinkActivity.class);
                    intent.putExtra("url", news.link);
                }
                
                context.startActivity(intent);
                
                // The list refreshes right after the activity starts, so rows are bound again.
                notifyDataSetChanged();
            }
        });
        
        return convertView;
    }

    /**
     * A null list leaves the current rows in place.
     */
    public void replaceItems(List<TopNewsBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    // refreshes the list only when leaving mode 2
    public void setMode(int mode) {
        // For example, going from 2 to 0 refreshes the view, while going from 0 to 2 only stores
        // the value.
        if (this.mode == 2 && mode != 2) {
            this.mode = mode;
            notifyDataSetChanged();
        } else {
            this.mode = mode;
        }
    }
    
    /**
     * Holds the child views found once at inflation; the view's tag carries it across recycling.
     */
    class VideoViewHolder {
        SimpleDraweeView image;
        TextView time;
        TextView title;
    }

}
