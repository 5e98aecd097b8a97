/*
 * Binds a list of TopNewsBean rows to a list view. Each row shows a title, an optional lead-in, a
 * picture, a time and an unread marker, on alternating white and light grey backgrounds. Callers
 * fill the adapter with appendItems or replaceItems and empty it with clear, and each of these
 * refreshes the view. A row's readability comes from its attr and free fields and the app-wide
 * hasUserPower flag. It decides whether an image tag is added to the title HTML, and it is passed
 * on when the row is opened. Clicking a row records its id in the app's search history, picks a
 * target activity from the row's type, starts it and refreshes the list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.SlideContentActivity;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.util.DateUtils;
import com.weldavik.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TopNewsAdapter3 extends BaseAdapter {
    
    private Context context;
    private List<TopNewsBean> items;
    
    /**
     * Only setMode reads or writes this value; getView does not look at it.
     */
    private int mode = 0;


    
    public TopNewsAdapter3(Context context) {
        this.context = context;
        items = new ArrayList<TopNewsBean>();
    }
    
    
    /**
     * Appends an img tag only when canRead is false. The tag's src is later parsed as a drawable
     * resource id by the getter from createImageGetter.
     */
    private String addLockIcon(String title, boolean canRead){

        String txt = title;

        if(!canRead){
            txt += "<img src='2131558472'/>";
        }

        return txt;
    }
    
    
    /**
     * A null list is ignored. Otherwise the new rows are added after the existing ones and the
     * view is refreshed.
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
     * Returns a new getter on each call, and getView calls it once per bind. For every img tag,
     * the src must be a decimal integer, or Integer.parseInt throws NumberFormatException. The
     * drawable gets fixed bounds of scale(90) by scale(58), whatever its own aspect ratio.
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
     * Returns the adapter's own list, not a copy. A caller that changes it must call
     * notifyDataSetChanged itself.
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
        TopNewsViewHolder holder;
        
        if (convertView == null) {
            holder = new TopNewsViewHolder();
            convertView = View.inflate(context, R.layout.item_topnews_type_4, null);
            holder.image = convertView.findViewById(R.id.iv_img);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.circle = convertView.findViewById(R.id.iv_circle);
            holder.topic = convertView.findViewById(R.id.tv_topic);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.leadin = convertView.findViewById(R.id.tv_leadin);
            holder.timeBar = convertView.findViewById(R.id.rl_timebar);
            
            convertView.setTag(holder);
            
        } else {
            holder = (TopNewsViewHolder)convertView.getTag();
        }
        
        //setup view
        if(!TextUtils.isEmpty(news.leadin)){
            // An empty or null lead-in clears the text and makes the view INVISIBLE, not GONE, so
            // the row keeps the space it takes up.
            holder.leadin.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.leadin, View.VISIBLE);
            holder.leadin.setText(news.leadin);
        }else{
            holder.leadin.setText("");
            holder.leadin.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.leadin, View.INVISIBLE);
        }
                
        boolean canRead = true;
        // A row is readable if attr is 0, if the user has power, or if free is a nonzero time in
        // milliseconds that has already passed. For example, attr 1 with free set to one second
        // ago gives true, while attr 1 with free 0 gives false.
        if (news.attr == 0 || ZenmeNixApplication.hasUserPower ) {
            canRead = true;
        } else {
            if (news.attr != 0 && news.free != 0L && news.free < System.currentTimeMillis()) {
                canRead = true;
            } else {
                canRead = false;
            }
        }
        
        // Passing the image getter lets Html.fromHtml render the appended img tag as a drawable
        // inline after the title text.
        holder.title.setText(Html.fromHtml(addLockIcon(news.title,canRead), createImageGetter(), null));
        String url = news.picture_link;
        
        // An empty URL hides the picture. The view's earlier image is not cleared, only hidden.
        if (!TextUtils.isEmpty(url)) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.image, url);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        
        // A time of 0 clears the time text, so a recycled row shows no earlier time.
        if (news.time != 0L) {
            holder.time.setText(DateUtils.formatMonthDayYearTime12(news.time));
        } else {
            holder.time.setText("");
        }

        // The topic label and the time bar are hidden on every bind, whatever the row holds.
        holder.topic.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.topic, View.GONE);
        holder.timeBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.timeBar, View.GONE);
        
        //is read?
        if (ZenmeNixApplication.hasUserPower && !ZenmeNixApplication.getInstance().isInSearchHistory(news.id)) {
            // After a click, the row's id is added with addSearchHistory and notifyDataSetChanged
            // rebinds the rows, so this check runs again on the next bind.
            holder.circle.setVisibility(View.VISIBLE);
        } else {
            holder.circle.setVisibility(View.GONE);
        }
        
        // The shade is chosen from the position, so it alternates as rows are added or removed.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.common_light_grey));
        }

        // canRead is reassigned above, so the anonymous listener needs this final copy.
        final boolean canReadLocal = canRead;
        
        // A new listener is set on each bind. A recycled row therefore always opens the news item
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                
                ZenmeNixApplication.getInstance().addSearchHistory(news.id);
                
                // Builds the pager list from the rows with type 0–6 and a valid link, each with
                // its own readability. index is the clicked row's place in that filtered list. For
                // example, with types [9, 2, 3] and a click on the third row, the list holds rows
                // 1 and 2 and index is 1. If several rows share the link, the last match wins; if
                // none matches, index stays 0.
                ArrayList<ArticleEntity> articles = new ArrayList<ArticleEntity>();
                int index = 0;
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
                        index = articles.size() - 1; //starts with 0
                    }
                }

                Intent intent = null;
                // Types 0–6 open article content, through the sliding pager when
                // slideContentEnabled is set and otherwise as a single URL with its readability.
                // Type 9 opens furl with the title, and any other type opens link.
                if (news.type >= 0 && news.type <= 6) {
                    if (ZenmeNixApplication.slideContentEnabled) {
                        intent = new Intent(context, SlideContentActivity.class);
                        intent.putParcelableArrayListExtra("article_list", articles);
                        intent.putExtra("position", index);
                        
                    } else {
                        intent = new Intent(context, ContentActivity.class);
                        intent.putExtra("canRead", canReadLocal);
                        intent.putExtra("url", news.link);
                    }
                } else if (news.type == 9) {
                    intent = new Intent(context, ZenmenixLinkActivity.class);
                    intent.putExtra("title", news.title);
                    intent.putExtra("url", news.furl);
                } else {
                    intent = new Intent(context, ZenmenixLinkActivity.class);
                    intent.putExtra("url", news.link);
                }
                
                context.startActivity(intent);
                
                // Rebinds the rows so that the unread marker reflects the history entry just
                // added.
                notifyDataSetChanged();
            }
        });
        
        return convertView;
    }

    /**
     * A null list leaves the current rows in place rather than clearing them.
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
        // For example, going from 2 to 0 refreshes the view, while going from 0 to 2 or from 2 to
        // 2 only stores the value.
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
    class TopNewsViewHolder {
        SimpleDraweeView image;
        ImageView circle;
        TextView time;
        TextView topic;
        TextView title;
        TextView leadin;
        View timeBar;
    }

}
