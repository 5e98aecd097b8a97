/*
 * Supplies the rows of a search result list kept in an internal list that addItems, setItems and
 * clear change and redraw. getView shows the highlighted title when there is one and the plain
 * title otherwise, a relative time, and an optional highlighted snippet, turning the search
 * highlight spans into red font tags before Html.fromHtml renders them. A click records the item
 * id, then picks the destination by type: types 0 to 6 go to the slide or content screen, type 9
 * to the link screen with furl and title, and any other type to the link screen with link.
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
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.SlideContentActivity;
import com.weldavik.db.bean.SearchResultBean;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private Context context;

	private List<SearchResultBean> items;

	private int mode = 0;

	public SearchResultAdapter(Context context) {
		this.context = context;
		items = new ArrayList<SearchResultBean>();
	}

	/**
	 * Appends the resource-id img tag only when not readable; getView always passes true, so text
	 * here is never changed.
	 */
	private String decorateTitle(String title, boolean readable) {
		String decorated = "";
		if( readable ){
			decorated = title;
		} else {
			decorated = title + "<img src='2131558472'/>";
		}
		return decorated;

	}

	public void addItems(List<SearchResultBean> list){
		if(list != null){
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Resolves img src values as int resource ids and bounds each drawable to
	 * AutoSizeUtils.scale(90) by scale(58).
	 */
	public  Html.ImageGetter createImageGetter(){

		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {

				int height = AutoSizeUtils.scale(58);
				int width = AutoSizeUtils.scale(90);

				int imageResource = Integer.parseInt(source);
				Drawable drawable = context.getResources().getDrawable(imageResource);
				drawable.setBounds(0, 0, width, height);
				return drawable;

			}
		};

	}

	public List<SearchResultBean> getItems() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchResultBean bean = items.get(position);
		
		final SearchResultViewHolder holder;
		// A null convertView inflates a new row; a recycled one reuses the holder stored in its
		// tag.
		if(convertView == null){
			holder = new SearchResultViewHolder();
			convertView = View.inflate(context, R.layout.item_new_search, null);
			holder.time = convertView.findViewById(R.id.tv_time);
			holder.image = convertView.findViewById(R.id.iv_img);
			holder.topic = convertView.findViewById(R.id.tv_topic);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (SearchResultViewHolder) convertView.getTag();
		}

		boolean canRead = true;

		int attr = bean.attr;
		// Readability: attr 0 or hasUserPower means readable; otherwise free must be nonzero and
		// already earlier than now in milliseconds. With attr 2 and free 0 the item is locked.
		if( attr == 0 || ZenmeNixApplication.hasUserPower) {
			canRead = true;
		} else if( attr != 0 ) {
			if( bean.free == 0 || bean.free >= System.currentTimeMillis() ){
				canRead = false;
			} else {
				canRead = true;
			}
		} else {
			canRead = false;
		}

		// highlighted search terms are turned into red text
		if( StringUtils.isNotEmpty(bean.hlTitle) ) {
			// The converted text is written back into the bean, so when the same bean binds again
			// the span is gone and the replace is skipped; every closing span tag becomes a
			// closing font tag.
			if( bean.hlTitle.contains( "<span class=\"hl\">" )) {
				bean.hlTitle = bean.hlTitle.replace( "<span class=\"hl\">", "<font color='red'>").replace("</span>","</font>");
			}
			// When both titles are empty the title view is not set, so a recycled row keeps its
			// earlier text.
			holder.title.setText(Html.fromHtml(decorateTitle(bean.hlTitle, true), createImageGetter(),null));
		} else if( StringUtils.isNotEmpty(bean.title) ) {
			holder.title.setText(Html.fromHtml(decorateTitle(bean.title, true), createImageGetter(),null));
		}

		if(bean.time != 0){
			// bean.time is divided by 1000 before formatRelativeEn, so a value of 5000 is passed
			// as 5.
			holder.time.setText(DateUtils.formatRelativeEn(bean.time / 1000));
		} else {
			holder.time.setText("");
		}

		// The topic view is hidden but keeps its space, while an empty snippet uses GONE so the
		// row shrinks.
		holder.topic.setVisibility(View.INVISIBLE);
		if( StringUtils.isNotEmpty(bean.hlContent) ) {
			holder.content.setVisibility(View.VISIBLE);
			if( bean.hlContent.contains( "<span class=\"hl\">" )) {
				bean.hlContent = bean.hlContent.replace( "<span class=\"hl\">", "<font color='red'>").replace("</span>","</font>");
			}
			holder.content.setText(Html.fromHtml(decorateTitle(bean.hlContent, true), createImageGetter(),null));
		} else {
			holder.content.setVisibility(View.GONE);
		}
		final boolean finalCanRead = canRead;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZenmeNixApplication.getInstance().addSearchHistory(bean.id);
				Intent intent = null;

				// Builds the slide list from items of types 0 to 6 that have a non-empty link,
				// each with its own readable flag from the same rule as above.
				ArrayList<ArticleEntity> articles = new ArrayList<ArticleEntity>();
				for (int i = 0; i < items.size(); i++) {
					if(items.get(i).type < 0 || items.get(i).type > 6) {
						continue;
					}

					boolean canReadOnLink = true;
					if( items.get(i).attr == 0 || ZenmeNixApplication.hasUserPower) {
						canReadOnLink = true;
					} else if( items.get(i).attr != 0 ) {
						if( items.get(i).free == 0 || items.get(i).free >= System.currentTimeMillis() ){
							canReadOnLink = false;
						} else {
							canReadOnLink = true;
						}
					} else {
						canReadOnLink = false;
					}

					if( StringUtils.isNotEmpty(items.get(i).link)) {
						articles.add(new ArticleEntity(items.get(i).link, canReadOnLink));
					}
				}

				// Index of the clicked item by link; the last match wins on duplicates and it
				// stays 0 when none matches.
				int indexOfThis = 0;
				for( int i = 0; i < articles.size();i++ ) {
					if( articles.get(i).url.equals(bean.link)) {
						indexOfThis = i;
					}
				}

				if( bean.type >= 0 && bean.type <= 6 ) {
					if (ZenmeNixApplication.slideContentEnabled) {
						intent = new Intent(context, SlideContentActivity.class);
						intent.putParcelableArrayListExtra("article_list", articles);
						intent.putExtra("position", indexOfThis);
					}else{
						intent = new Intent(context, ContentActivity.class);
						intent.putExtra("canRead",finalCanRead);
						intent.putExtra("url", bean.link);
					}
				} else if( bean.type == 9 ) {
					intent = new Intent(context, ZenmenixLinkActivity.class);
					// Type 9 passes the plain title and furl, but no readable flag.
					intent.putExtra("title",bean.title);
					intent.putExtra("url", bean.furl);
				} else {
					intent = new Intent(context, ZenmenixLinkActivity.class);
					intent.putExtra("url", bean.link);
				}
				context.startActivity(intent);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Null is ignored; otherwise the items are copied into the adapter's own list, replacing what
	 * it held.
	 */
	public void setItems( List<SearchResultBean> items) {
		if(items != null){
			this.items.clear();
			this.items.addAll(items);

			notifyDataSetChanged();
		}
	}

	class SearchResultViewHolder {
		TextView title;
		TextView time;
		SimpleDraweeView image;
		TextView topic;
        TextView content;
	}

	/**
	 * Redraws only on a change from mode 2 to another mode; every other change just stores the
	 * value.
	 */
	public void setMode( int mode ) {
		if( this.mode == 2 && mode != 2 ) {
			this.mode = mode;
			notifyDataSetChanged();
		} else {
			this.mode = mode;
		}
	}
}
