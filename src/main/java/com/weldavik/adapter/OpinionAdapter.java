/*
 * Shows a list of opinion articles in a ListView. Each row has a title with a paid badge when the
 * item is unreadable, an optional lead-in, an author header image, and an author name with its
 * icon. Rows alternate white and light grey backgrounds. A tap records the item id. Type 9 items
 * open their furl in a link page. Any other type opens either a swipeable list of every non-type-9
 * item with a link or a single content page. Items enter only through setItems or addItems, which
 * copy into the internal list.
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

import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.SlideContentActivity;
import com.weldavik.db.bean.OpinionBean;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class OpinionAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Internal list that setItems and addItems copy into. getItems exposes this same live list.
     */
    private List<OpinionBean> items;
    private Context context;
    /**
     * Only written by setViewMode.
     */
    private int viewMode = 0;

    public OpinionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<OpinionBean>();
    }

    public void clear() {

        items.clear();
        notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    public Html.ImageGetter getImageGetter() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Badge bounds are 90 wide by 58 high before AutoSizeUtils scaling.
                int hight = AutoSizeUtils.scale(58);
                int width = AutoSizeUtils.scale(90);
                // The img src must parse as a decimal resource id, or NumberFormatException is
                // thrown.
                int resId = Integer.parseInt(source);
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, width, hight);
                return drawable;
            }
        };

        return imgGetter;
    }

    public void setItems(List<OpinionBean> items) {

        // A null list is ignored and the existing rows stay.
        if (items != null) {

            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
        }
    }

    public void addItems(List<OpinionBean> items) {

        if (items != null) {

            this.items.addAll(items);

            notifyDataSetChanged();
        }
    }

    public List<OpinionBean> getItems() {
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
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions are type 0 and odd positions are type 1, so recycled rows keep their
        // parity.
        return position % 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final OpinionBean item = items.get(position);
        OpinionViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // A new row is inflated and its child views are cached in the tag. A recycled row reads
        // the holder back from the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_opinion, null);
            viewHolder = new OpinionViewHolder();
            viewHolder.header = view.findViewById(R.id.iv_header);
            viewHolder.authorIcon = view.findViewById(R.id.iv_author_icon);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.leadin = view.findViewById(R.id.tv_leadin);
            viewHolder.time = view.findViewById(R.id.tv_time);
            viewHolder.authorName = view.findViewById(R.id.tv_author_name);

            view.setTag(viewHolder);
        } else {
            viewHolder = (OpinionViewHolder) view.getTag();
        }

        if (!TextUtils.isEmpty(item.leadin)) {
            viewHolder.leadin.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.leadin, View.VISIBLE);
            viewHolder.leadin.setText(item.leadin);
        } else {
            viewHolder.leadin.setText("");
            // INVISIBLE keeps the lead-in's space so row heights stay even.
            viewHolder.leadin.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.leadin, View.INVISIBLE);
        }

        // Readable when attr is 0 or hasUserPower is set. Otherwise free must be non-zero and
        // earlier than the current time. For example, attr 2 with a free time in the past is
        // readable.
        boolean isLimit = (item.attr == 0 || ZenmeNixApplication.hasUserPower)?true:(item.attr != 0 && item.free != 0 && item.free < System.currentTimeMillis())?true:false ;
        viewHolder.title.setText(Html.fromHtml(buildTitle(item.title, isLimit),
                getImageGetter(), null));

        // Rows without an author head image hide the header with GONE, so a recycled row does not
        // keep the old image.
        if (viewHolder.header != null && !TextUtils.isEmpty(item.author_head)) {
            ImageLoader.loadImage(viewHolder.header, item.author_head);
            viewHolder.header.setVisibility(View.VISIBLE);
        } else {
            viewHolder.header.setVisibility(View.GONE);
        }

        // The author name and its icon are shown or hidden together.
        if (!TextUtils.isEmpty(item.author_name)) {
            viewHolder.authorName.setText(item.author_name);
            viewHolder.authorName.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.authorName, View.VISIBLE);
            viewHolder.authorIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.authorName.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.authorName, View.GONE);
            viewHolder.authorIcon.setVisibility(View.GONE);
        }

        // The time view is hidden on every row.
        viewHolder.time.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(viewHolder.time, View.GONE);

        // Odd rows get light grey and even rows get white.
        view.setBackgroundColor(type != 0 ? context.getResources().getColor(R.color.common_light_grey) : context.getResources().getColor(R.color.white));

        final boolean canRead = isLimit;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Records the tapped item's id.
                ZenmeNixApplication.getInstance().addSearchHistory(item.id);

                Intent intent;
                // Type 9 opens furl in the link page, carrying the readable flag.
                if(item.type == 9){
                    intent = new Intent(context, ZenmenixLinkActivity.class);
                    intent.putExtra("canRead", canRead);
                    intent.putExtra("url", item.furl);
                } else {
                    ArrayList<ArticleEntity> articles = new ArrayList<>();
                    int current = 0;
                    // Collects every non-type-9 item with a link, with its own readable flag.
                    // current becomes the list index of the tapped link. If items 1 and 4 qualify
                    // and item 4 was tapped, current is 1. When no link matches, current stays 0.
                    for (int i = 0; i < items.size(); ++i) {
                        if(items.get(i).type != 9 && StringUtils.isNotEmpty(items.get(i).link)){
                            boolean canRead = (items.get(i).attr == 0 || ZenmeNixApplication.hasUserPower)?true:(items.get(i).attr != 0 && items.get(i).free != 0 && items.get(i).free < System.currentTimeMillis())?true:false;
                            ArticleEntity articleEntity = new ArticleEntity(items.get(i).link, canRead);
                            articles.add(articleEntity);
                            if(articleEntity.url.equals(item.link))
                                current = articles.size()-1;
                        }
                    }
                    // With slide content on, the list and start index are passed. Otherwise only
                    // the tapped URL and its readable flag go to the content page.
                    if (ZenmeNixApplication.slideContentEnabled) {
                        intent = new Intent(context, SlideContentActivity.class);
                        intent.putParcelableArrayListExtra("article_list", articles);
                        intent.putExtra("position", current);
                    } else {
                        intent = new Intent(context, ContentActivity.class);
                        intent.putExtra("canRead", canRead);
                        intent.putExtra("url", item.link);
                    }
                }
                context.startActivity(intent);

                // Redraws the list after the tap.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    // Appends the paid-content badge; the src is a drawable resource id resolved by the image getter.
    private String buildTitle(String title, boolean isFree) {
        // isFree receives the readable flag from getView. Only unreadable items get the badge
        // appended.
        if(isFree) return title;
        else return title + "<img src='2131558472'/>";
    }

    class OpinionViewHolder {
        SimpleDraweeView header;
        ImageView authorIcon;
        TextView leadin;
        TextView title;
        TextView time;
        TextView authorName;
    }

    public void setViewMode(int viewMode) {
        // Triggers a redraw only when leaving mode 2. Any other change just stores the new value.
        if (this.viewMode == 2 && viewMode != 2) {
            this.viewMode = viewMode;
            notifyDataSetChanged();
        } else
            this.viewMode = viewMode;
    }
}
