/*
 * Drives a news list view whose rows mix articles, ad rows, one placeholder row that shows a
 * pinned bar of wire feeds, and custom items placed after that placeholder. Every row kind lives
 * in one shared items list. addItems, setWireFeeds, insertAd and insertCustomItems each splice
 * synthetic rows into it, and each counts existing content and non-content rows to keep positions
 * consistent. getItemViewType maps each row to a layout, and getView inflates or recycles it
 * through a ViewHolder, binds it, and attaches click handling that plays audio or opens a link,
 * article, slide or gallery screen. Ad slots that do not fit yet wait in a stack and are retried
 * whenever more items arrive.
 */
package com.weldavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.utils.LinkUtils;
import com.zenmenix.player.audio.AudioPlayerManager;
import com.zenmenix.player.audio.JSAudioInfo;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.GalleryDetailActivity;
import com.weldavik.activity.SlideContentActivity;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.db.bean.WireFeedBean;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.entity.CustomInfo;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * <p>
 * 标题:头条新闻列表适配器
 */

public class TopNewsAdapter2 extends BaseAdapter {


    /**
     * Returned by getViewTypeCount. The list view requires every value from getItemViewType to be
     * below this, and the largest returned here is 11.
     */
    private static final int VIEW_TYPE_COUNT = 12;
    private Context context;
    /**
     * Backing list for getCount and getItem. It holds content rows (ad_type 0) alongside synthetic
     * ad rows (ad_type 1), the placeholder row and custom items, so a list index differs from the
     * content-row index.
     */
    private List<TopNewsBean> items;
    /**
     * 置顶
     */
    private List<WireFeedBean> wireFeeds = null;

    /**
     * 所有可显示的广告数据
     */
    public SparseArray<SparseArray<Object>> adData;

    /**
     * Ad slots that insertAd could not place because the list was too short. addItems retries each
     * of them after appending, and setAdData empties the stack.
     */
    private Stack<Integer> pendingAdPositions;
    /**
     * 当前列表模式
     */
    private int displayMode = 0;

    /**
     * 是否可阅读全文
     */
    public boolean canRead = true;
    /**
     * ListView的HEADER
     */
    private View headerView = null;
    /**
     * 自定义广告数据
     */
    CustomInfo customInfo;

    /**
     * The context inflates layouts, reads resources and starts activities. The click handlers cast
     * it to Activity, so row clicks need an Activity here.
     */
    public TopNewsAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<>();
        pendingAdPositions = new Stack<>();
    }

    /**
     * Inserts custom items relative to the first placeholder row. For example, with the
     * placeholder at index 5, an item whose getPosition is 0 goes to index 6 and one with position
     * 2 goes to index 8, which requires a size of at least 8. Each insert shifts later rows, so
     * items are placed in list order. The method notifies even when nothing was inserted.
     */
    private void insertCustomItems() {
        //插入自定义广告
        if (customInfo != null && customInfo.getList() != null && items != null) {
            // This stays 0 when no placeholder exists. The check below therefore skips insertion
            // both then and when the placeholder is the very first row.
            int insertPosition = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).ad_type == AD_TYPE_PLACEHOLDER) {
                    insertPosition = i;
                    break;
                }
            }
            if (insertPosition > 0) {
                for (CustomInfo.Info item : customInfo.getList()) {
                    TopNewsBean topNewsBean = item.mapTopNewsBean();
                    // contains uses TopNewsBean equality, so a repeated call skips beans equal to
                    // ones already present. The size check allows an index equal to the size,
                    // which appends at the end.
                    if (!items.contains(topNewsBean) && items.size() >= insertPosition + item.getPosition() + 1) {
                        items.add(insertPosition + item.getPosition() + 1, topNewsBean);
                    }
                }
            }

        }

        notifyDataSetChanged();
    }

    /**
     * 若不能阅读全文，更改显示样式
     */
    private String appendImageIfNeeded(String html, boolean canRead) {
        // The appended img tag goes through Html.fromHtml with createImageGetter, which parses its
        // src as an integer drawable resource id and draws it after the title.
        if (canRead) {
            return html;
        } else {
            return html + "<img src='2131558472'/>";
        }
    }

    /**
     * Appends the new rows first, so that pending ad slots that were too far down before can now
     * be placed. Custom items are inserted last, after any ad rows.
     */
    public void addItems(List<TopNewsBean> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        //广告逻辑
        if (pendingAdPositions != null && pendingAdPositions.size() > 0) {
            Iterator<Integer> iterator = pendingAdPositions.iterator();
            while (iterator.hasNext()) {
                Integer adPosition = iterator.next();
                // Counts non-content rows that come before the target. The placeholder counts as
                // content here, unlike in insertAd. Example: with [A, Ad, A, A] and adPosition 2,
                // the ad row raises offset to 1, index 2 matches 2+1 == 3, and the new ad lands at
                // index 3, after two content rows.
                int offset = 0;
                for (int j = 0; j < this.items.size(); j++) {
                    if (this.items.get(j).ad_type == 0 || this.items.get(j).ad_type == AD_TYPE_PLACEHOLDER) {
                        if (adPosition + offset == (j + 1)) {
                            break;
                        }
                    } else {
                        offset++;
                    }
                }
                int insertPosition = adPosition + offset;
                // If the loop never matched, the offset covers every non-content row and the slot
                // may still lie past the end. It then stays in the stack for a later addItems.
                if (insertPosition >= 0 && insertPosition < this.items.size()) {
                    TopNewsBean adItem = new TopNewsBean();
                    adItem.ad_position = adPosition;
                    adItem.ad_type = 1;
                    this.items.add(insertPosition, adItem);
                    notifyDataSetChanged();
                    // Removing through the iterator is allowed here, so placed slots leave the
                    // stack while the others are kept.
                    iterator.remove();
                }
            }
        }
        insertCustomItems();
    }

    /**
     * Only rows and wire feeds are cleared. Pending ad slots, ad data, custom info and the header
     * view reference survive, so the next addItems can still place pending ads.
     */
    public void clearAll() {
        items.clear();
        if (wireFeeds != null) {
            wireFeeds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 列表头上面的置顶栏
     */
    private void bindWireFeedHeader(TopNewsBean topNewsBean) {
        // Reads the pinned bar from headerView, which getView sets to the placeholder row's view
        // just before calling here. The bar stays hidden unless there are at least three wire
        // feeds, and only the first three are shown.
        View layout_wirefeed = headerView.findViewById(R.id.layout_wirefeed);
        TextView firstItemView = headerView.findViewById(R.id.first_item);
        TextView secondItemView = headerView.findViewById(R.id.second_item);
        TextView thirdItemView = headerView.findViewById(R.id.third_item);
        TextView firstTimeView = headerView.findViewById(R.id.tv_time_item1);
        TextView secondTimeView = headerView.findViewById(R.id.tv_time_item2);
        TextView thirdTimeView = headerView.findViewById(R.id.tv_time_item3);

        View firstItemLayout = headerView.findViewById(R.id.first_item_layout);
        View secondItemLayout = headerView.findViewById(R.id.second_item_layout);
        View thirdItemLayout = headerView.findViewById(R.id.third_item_layout);

        if (wireFeeds == null || wireFeeds.size() < 3) {
            layout_wirefeed.setVisibility(View.GONE);
        } else {
            layout_wirefeed.setVisibility(View.VISIBLE);
            // An empty title leaves whatever text the recycled view already had, while the times
            // below are always overwritten.
            if (!TextUtils.isEmpty(wireFeeds.get(0).title)) {
                firstItemView.setText(wireFeeds.get(0).title);
            }
            if (!TextUtils.isEmpty(wireFeeds.get(1).title)) {
                secondItemView.setText(wireFeeds.get(1).title);
            }
            if (!TextUtils.isEmpty(wireFeeds.get(2).title)) {
                thirdItemView.setText(wireFeeds.get(2).title);
            }
            firstTimeView.setText(wireFeeds.get(0).time);
            secondTimeView.setText(wireFeeds.get(1).time);
            thirdTimeView.setText(wireFeeds.get(2).time);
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
        // Ids are positions, so they shift whenever a synthetic row is inserted above.
        return position;
    }

    /**
     * Checks run in a fixed order, so mode wins over ad_type and the author rule wins over modes 1
     * and 3. For example, mode 12 gives 11; type 1 with an author name and mode 3 gives 5; mode 1
     * gives 1, which getView binds with the default layout like 4.
     */
    @Override
    public int getItemViewType(int position) {
        TopNewsBean item = items.get(position);
        if (item.mode == 2) {
            return 2;
        }
        if (item.mode == 11 || item.mode == 12) {
            return 11;
        }
        if (item.mode == 10 || item.mode == 9) {
            return item.mode;
        }

        if (item.ad_type != 0 && item.ad_type != AD_TYPE_PLACEHOLDER) {
            return 6;
        }

        if (item.ad_type == AD_TYPE_PLACEHOLDER) {
            return 7;
        }

        //作者
        if (item.type == 1 && !TextUtils.isEmpty(item.author_name)) {
            return 5;
        }
        if (item.mode == 1) {
            return 1;
        }

        if (item.mode == 3) {
            return 3;
        }

        //作者
        if (item.mode == 5) {
            return 5;
        }

        //三图
        if (item.mode == 8) {
            return 8;
        }

        return 4;
    }

    /**
     * 置顶栏占位条目的广告类型，自定义广告插入在其之后。
     */
    public static final int AD_TYPE_PLACEHOLDER = -100;

    /**
     * A fresh layout is inflated only when no recycled view exists. Otherwise the holder is taken
     * from the tag, which relies on the list view returning a convertView of the same type. Holder
     * fields that a layout lacks stay null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopNewsBean bean = items.get(position);
        ViewHolder holder;
        View view = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 2:
                    view = View.inflate(context, R.layout.item_topnews_type_2, null);
                    holder.imageView = view.findViewById(R.id.iv_img);
                    break;
                case 3:
                    view = View.inflate(context, R.layout.item_topnews_type_3, null);
                    holder.imageView = view.findViewById(R.id.iv_img);
                    holder.timeView = view.findViewById(R.id.tv_time);
                    holder.circleView = view.findViewById(R.id.iv_circle);
                    break;
                case 11:
                case 12:
                    view = View.inflate(context, R.layout.item_topnews_type_7, null);
                    holder.topicView = view.findViewById(R.id.tv_topic);
                    holder.imageView = view.findViewById(R.id.iv_img);
                    holder.buttonView = view.findViewById(R.id.bt_button);
                    break;
                case 6: // 广告
                    view = View.inflate(context, R.layout.item_ads_layout, null);
                    holder.adContainer = view.findViewById(R.id.ad_parent_layout);
                    break;
                case 9:
                case 10:
                    view = View.inflate(context, R.layout.item_topnews_type_8, null);
                    holder.imageView = view.findViewById(R.id.iv_img);
                    break;
                case 7:
                    //自定义广告占位
                    view = View.inflate(context, R.layout.item_topnews_wirefeed, null);
                    break;
                case 5: //作者
                    view = View.inflate(context, R.layout.item_topnews_type_5, null);
                    holder.imageView = view.findViewById(R.id.iv_img);
                    holder.timeView = view.findViewById(R.id.tv_time);
                    holder.circleView = view.findViewById(R.id.iv_circle);
                    holder.topicView = view.findViewById(R.id.tv_topic);
                    holder.authorNameView = view.findViewById(R.id.tv_author_name);
                    break;
                case 8:
                    view = View.inflate(context, R.layout.item_topnews_type_10, null);
                    holder.imageView1 = view.findViewById(R.id.iv_img_1);
                    holder.imageView2 = view.findViewById(R.id.iv_img_2);
                    holder.imageView3 = view.findViewById(R.id.iv_img_3);
                    holder.timeView = view.findViewById(R.id.tv_time);
                    holder.circleView = view.findViewById(R.id.iv_circle);
                    holder.topicView = view.findViewById(R.id.tv_topic);
                    holder.titleView = view.findViewById(R.id.tv_title);
                    break;
                default:
                    view = View.inflate(context, R.layout.item_topnews_type_4, null);
                    holder.imageView = view.findViewById(R.id.iv_img);
                    holder.timeView = view.findViewById(R.id.tv_time);
                    holder.circleView = view.findViewById(R.id.iv_circle);
                    holder.topicView = view.findViewById(R.id.tv_topic);
                    break;
            }

            // Type 8 binds its own title, and type 7 holds the pinned bar, so both skip the shared
            // title and leadin lookup.
            if (type != 9 && type != 10 && type != 8 && type != 7) {
                TextView titleView = view.findViewById(R.id.tv_title);
                TextView leadin = view.findViewById(R.id.tv_leadin);
                holder.titleView = titleView;
                holder.leadinView = leadin;
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // This is only computed for content rows and stays false otherwise. A row is readable when
        // attr is 0, when the user has power, or when free is a nonzero millisecond time already
        // passed. For example, attr 1 with free set one second ago is readable.
        boolean canRead = false;

        //摘要
        if (bean.ad_type == 0) {
            if (holder.leadinView != null) {
                if (!TextUtils.isEmpty(bean.leadin)) {
                    holder.leadinView.setVisibility(View.VISIBLE);
                    holder.leadinView.setText(bean.leadin);
                } else {
                    holder.leadinView.setText("");
                    holder.leadinView.setVisibility(View.INVISIBLE);
                }
            }

            if (bean.attr == 0 || ZenmeNixApplication.hasUserPower)
                canRead = true;
            else {
                if (bean.attr != 0 && bean.free != 0 && bean.free < System.currentTimeMillis()) {
                    canRead = true;
                }
            }


            if (holder.titleView != null) {
                // The title is set as HTML, so an unreadable article shows the appended image
                // after its text.
                holder.titleView.setText(Html.fromHtml(appendImageIfNeeded(bean.title, canRead), createImageGetter(), null));
            }
        }

        // Each branch resets the visibility it controls on every bind, so a recycled row does not
        // keep the state of its previous bean.
        switch (type) {
            case 7: //自定义广告占位
                // Must come before bindWireFeedHeader, which looks up the bar's views through
                // headerView.
                headerView = view;
                bindWireFeedHeader(bean);
                break;
            case 6: // 广告
                // An ad row finds its data through the ad_position recorded when it was inserted,
                // in the map given to setAdData.
                CommonUtils.showAdBanners(context, holder.adContainer, adData.get(bean.ad_position), false);
                break;
            case 2:
                if (holder.imageView != null && !TextUtils.isEmpty(bean.picture_link)) {
                    ImageLoader.loadImage(holder.imageView, bean.picture_link);
                }
                break;
            case 3:
                if (holder.imageView != null && !TextUtils.isEmpty(bean.picture_link)) {
                    ImageLoader.loadImage(holder.imageView, bean.picture_link);
                }

                holder.timeView.setVisibility(View.GONE);
                holder.circleView.setVisibility(View.GONE);
                break;
            case 5://头像
                //显示图片
                if (holder.imageView != null && !TextUtils.isEmpty(bean.picture_link)) {
                    ImageLoader.loadImage(holder.imageView, bean.picture_link);
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
                //显示作者名
                if (!TextUtils.isEmpty(bean.author_name)) {
                    holder.authorNameView.setText(bean.author_name);
                    holder.authorNameView.setVisibility(View.VISIBLE);
                } else {
                    holder.authorNameView.setVisibility(View.GONE);
                }

                holder.circleView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.topicView.setVisibility(View.GONE);
                break;
            case 8: //三图
                if (bean.pictures != null && bean.pictures.size() >= 3) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(holder.imageView1, bean.pictures.get(0).getLink());
                    ImageLoader.loadImage(holder.imageView2, bean.pictures.get(1).getLink());
                    ImageLoader.loadImage(holder.imageView3, bean.pictures.get(2).getLink());

                } else {
                    holder.imageView1.setVisibility(View.GONE);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView3.setVisibility(View.GONE);
                }
                holder.timeView.setVisibility(View.GONE);
                holder.topicView.setVisibility(View.GONE);
                holder.circleView.setVisibility(View.GONE);
                break;
            case 9:
                if (holder.imageView != null && !TextUtils.isEmpty(bean.picture_link)) {
                    // The banner height follows screen width: on a 1080 px wide screen, 1080 / 2.3
                    // = 469.56, which truncates to 469 px.
                    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
                    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                    if (layoutParams == null) {
                        // Without params, a full-width placeholder is created. Its height of 1 is
                        // replaced on the next line.
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    }
                    layoutParams.height = (int) (widthPixels / 2.3f);
                    holder.imageView.setLayoutParams(layoutParams);
                    ImageLoader.loadImage(holder.imageView, bean.picture_link);
                }
                break;

            case 10:
                if (holder.imageView != null && !TextUtils.isEmpty(bean.picture_link)) {
                    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
                    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    }
                    // A quarter of the width, so a 1080 px wide screen gives 270 px.
                    layoutParams.height = widthPixels / 4;
                    holder.imageView.setLayoutParams(layoutParams);
                    ImageLoader.loadImage(holder.imageView, bean.picture_link);
                }
                break;
            case 11:
            case 12:
                if (holder.imageView != null && !TextUtils.isEmpty(bean.picture_link)) {
                    ImageLoader.loadImage(holder.imageView, bean.picture_link);
                }
                // This branch rewrites the title as plain text, replacing the HTML title set above
                // for content rows.
                if (!TextUtils.isEmpty(bean.topic_name)) {
                    holder.topicView.setText(bean.topic_name);
                    holder.topicView.setVisibility(View.VISIBLE);
                } else {
                    holder.topicView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.leadin)) {
                    holder.leadinView.setText(bean.leadin);
                    holder.leadinView.setVisibility(View.VISIBLE);
                } else {
                    holder.leadinView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(bean.title)) {
                    holder.titleView.setText(bean.title);
                    holder.titleView.setVisibility(View.VISIBLE);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

                if (holder.buttonView != null) {
                    // The button shows only for mode 12 rows.
                    if (bean.mode == 11) {
                        holder.buttonView.setVisibility(View.GONE);
                    } else {
                        holder.buttonView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                if (!TextUtils.isEmpty(bean.picture_link)) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(holder.imageView, bean.picture_link);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
                holder.topicView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.circleView.setVisibility(View.GONE);
                break;
        }

        // The placeholder row returns before any click handler is attached.
        if (bean.ad_type == AD_TYPE_PLACEHOLDER) {
            return view;
        }

        // Type 10 beans open their URL from individual child views rather than the whole row. All
        // four holder views must exist, and only the layout for view type 11 fills buttonView.
        if (bean.type == 10) {
            //跳转链接页
            View.OnClickListener linkClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    String url;
                    // The button opens urlButton, while the title, image and leadin open link.
                    if (v.getId() == R.id.bt_button) {
                        intent = new Intent(context, ZenmenixLinkActivity.class);
                        intent.putExtra("title", bean.title);
                        url = bean.urlButton;
                    } else {
                        intent = new Intent(context, ZenmenixLinkActivity.class);
                        intent.putExtra("title", bean.title);
                        url = bean.link;
                    }
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    CommonUtils.applyEnterTransition((Activity) context);
                    notifyDataSetChanged();
                }
            };

            holder.buttonView.setOnClickListener(linkClickListener);
            holder.titleView.setOnClickListener(linkClickListener);
            holder.imageView.setOnClickListener(linkClickListener);
            holder.leadinView.setOnClickListener(linkClickListener);
        } else {
            // Copied into a final local so the anonymous listener can read the value computed for
            // this row.
            final boolean articleCanRead = canRead;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Audio beans play as a one-entry list and never open a screen.
                    if (bean.isAudio) {
                        List<TopNewsBean> audioList = new ArrayList<TopNewsBean>();
                        audioList.add(bean);
                        //构建音频播放Info
                        JSAudioInfo audioInfo = ZenmeNixJsonParser.buildAudioInfo(audioList, bean);
                        //开始播放音频
                        AudioPlayerManager.getInstance().playList(audioInfo);
                    } else {
                        ZenmeNixApplication.getInstance().addSearchHistory(bean.id);
                        Intent intent;
                        ArrayList<ArticleEntity> list = new ArrayList<ArticleEntity>();
                        int index = 0;
                        // Builds the article list handed to the slide screen. It keeps rows of
                        // type 0 to 6 with a valid link that are not audio, marking each openable
                        // by the same rule as canRead. Example: with [article X, audio, article Y]
                        // and Y clicked, the list is [X, Y] and index is 1. A later duplicate link
                        // wins, and index stays 0 if nothing matches.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).type >= 0 && items.get(i).type <= 6 && LinkUtils.isValid(items.get(i).link)
                                    && !items.get(i).isAudio) {
                                boolean canopen = false;
                                if (items.get(i).attr == 0 || ZenmeNixApplication.hasUserPower) {
                                    canopen = true;
                                } else {
                                    if (items.get(i).attr != 0 && items.get(i).free != 0 && items.get(i).free < System.currentTimeMillis()) {
                                        canopen = true;
                                    }
                                }
                                ArticleEntity en = new ArticleEntity(items.get(i).link, canopen);
                                list.add(en);
                                if (en.url.equals(bean.link)) {
                                    index = list.size() - 1;
                                }
                            }
                        }

                        // Routing by type: 0 to 6 opens the slide or content screen, 9 opens furl
                        // in the link screen, 8 opens the gallery, and any other type opens link
                        // in the link screen.
                        if (bean.type >= 0 && bean.type <= 6) {
                            if (ZenmeNixApplication.slideContentEnabled) {
                                intent = new Intent(context, SlideContentActivity.class);
                                intent.putParcelableArrayListExtra("article_list", list);
                                intent.putExtra("position", index);
                            } else {
                                intent = new Intent(context, ContentActivity.class);
                                intent.putExtra("canRead", articleCanRead);
                                intent.putExtra("url", bean.link);
                            }
                        } else if (bean.type == 9) {
                            intent = new Intent(context, ZenmenixLinkActivity.class);
                            intent.putExtra("title", bean.title);
                            intent.putExtra("url", bean.furl);
                        } else {
                            if (bean.type == 8) {
                                intent = new Intent(context, GalleryDetailActivity.class);
                            } else {
                                intent = new Intent(context, ZenmenixLinkActivity.class);
                            }
                            intent.putExtra("url", bean.link);
                        }

                        context.startActivity(intent);
                        CommonUtils.applyEnterTransition((Activity) context);
                        // Rebinds all visible rows after the new screen starts.
                        notifyDataSetChanged();
                    }

                }
            });
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * One instance is kept in each row view's tag so a recycled view skips findViewById. Fields
     * not present in the inflated layout stay null.
     */
    class ViewHolder {
        TextView titleView, timeView, topicView, leadinView, authorNameView;
        TextView buttonView;
        SimpleDraweeView imageView, imageView1, imageView2, imageView3;
        ImageView circleView;
        View extraView, extraView1, extraView2, extraView3;
        TextView extraTextView1, extraTextView2, extraTextView3, extraTextView4, extraTextView5, extraTextView6;
        LinearLayout extraLayout, adContainer;
    }

    /**
     * Used when rendering titles. Every src is parsed as an integer drawable resource id, so a
     * non-numeric src throws NumberFormatException. The image is sized to a scaled 90 wide by 58
     * high.
     */
    public Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                int height = AutoSizeUtils.scale(58);
                int width = AutoSizeUtils.scale(90);
                int rid = Integer.parseInt(source);
                Drawable drawable = context.getResources().getDrawable(rid);
                drawable.setBounds(0, 0, width, height);
                return drawable;
            }
        };
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip
     * notifyDataSetChanged.
     */
    public List<TopNewsBean> getItems() {
        return items;
    }

    /**
     * 设置自定义数据
     */
    public void setCustomInfo(CustomInfo customInfo) {
        // Custom items need a placeholder row at index 1 or later. If none exists yet, they appear
        // only when addItems runs after setWireFeeds.
        this.customInfo = customInfo;
        insertCustomItems();
    }

    //替换全部条目
    public void replaceItems(List<TopNewsBean> items) {
        // The list is replaced wholesale. Ads, the placeholder and custom items are not
        // re-inserted and pending ad slots are left untouched, so synthetic rows disappear unless
        // the passed list contains them.
        if (items == null)
            return;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 载入广告数据
     */
    public synchronized void setAdData(SparseArray<SparseArray<Object>> adData) {
        // Replaces the ad data and drops all pending slots. Ad rows already in the list keep their
        // ad_position and read the new data on their next bind.
        this.adData = adData;
        pendingAdPositions.clear();
    }

    /**
     * 设置当前列表模式
     */
    public void setDisplayMode(int mode) {
        // Notifies only when leaving mode 2. Every other change just stores the mode.
        if (displayMode == 2 && mode != 2) {
            // 从模式2切换出来时刷新列表
            displayMode = mode;
            notifyDataSetChanged();
        } else {
            displayMode = mode;
        }
    }

    /*------------------置顶----------------------*/

    public void clearWireFeeds() {
        // The placeholder row stays in the list. With no feeds left, bindWireFeedHeader hides the
        // bar on the next bind. Nothing is notified if the list was already empty.
        if (wireFeeds != null && wireFeeds.size() > 0) {
            wireFeeds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the feeds into the adapter's own list. When the new list is non-empty, every old
     * placeholder is removed and exactly one new one is inserted. A null or empty list keeps any
     * existing placeholder, whose bar then hides. With one or two feeds, the placeholder is added
     * but the bar stays hidden.
     */
    public void setWireFeeds(List<WireFeedBean> items) {
        if (wireFeeds == null) {
            wireFeeds = new ArrayList<>();
        }
        wireFeeds.clear();
        if (items != null) {
            wireFeeds.addAll(items);
        }

        if (items != null && items.size() > 0) {
            TopNewsBean adItem = new TopNewsBean();
            adItem.ad_type = AD_TYPE_PLACEHOLDER;// 添加一个假广告来占位,显示置顶
            int j = 0;
            //移除之前的占位
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).ad_type == AD_TYPE_PLACEHOLDER) {
                    this.items.remove(i);
                    // Steps back after a removal so the element that moved into this index is also
                    // checked.
                    i--;
                }
            }
            int count = 0;
            // The placeholder goes after the fourth content row. For example, with [A, Ad, A, A,
            // A], the count reaches 4 at index 4 and the placeholder lands at index 5. With fewer
            // than four content rows, j stays 0 and it lands at index 1, or at index 0 in an empty list.
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).ad_type == 0) {
                    count++;
                }
                if (count == 4) {
                    j = i;
                    break;
                }

            }
            this.items.add(Math.min(j + 1, this.items.size()), adItem);
        }

        notifyDataSetChanged();
    }

    /*------------------广告----------------------*/

    /**
     * 插入广告到指定位置
     *
     * @param immediately 是否需要立即更新
     */
    public synchronized void insertAd(int adPosition, boolean immediately) {
        // When immediately is false, this only refreshes the list. Example: with adPosition 3 and
        // [Ad, A, A, A, A], the ad row makes offset 1, the loop breaks at index 1 since 4 < 2
        // fails, and the ad goes to index 4. For adPosition 4 the loop never breaks on content, so
        // every non-content row counts: [A, A, Ad, A, A, A] gives index 5.
        if (immediately) {
            int offset = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).ad_type == 0) {
                    if ((adPosition + offset) < (i + 1) || adPosition == 4) {
                        continue;
                    } else {
                        break;
                    }
                } else {
                    offset++;
                }
            }
            int insertPosition = adPosition + offset;
            // A slot outside the list is kept for addItems and returns without a refresh. A placed
            // row gets ad_type 1 and its ad_position so getView can fetch its ad data.
            if (insertPosition >= 0 && insertPosition < items.size()) {
                TopNewsBean adItem = new TopNewsBean();
                adItem.ad_position = adPosition;
                adItem.ad_type = 1;
                items.add(insertPosition, adItem);
            } else {
                pendingAdPositions.add(adPosition);
                return;
            }
        }

        notifyDataSetChanged();
    }

}
