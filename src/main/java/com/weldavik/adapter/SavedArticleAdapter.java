/*
 * Supplies the rows of a list of saved articles, held in one in-memory list that addItems,
 * setItems and clear change, each followed by notifyDataSetChanged so the list redraws. getView
 * reuses inflated rows through a holder kept in the view tag, shows the title and saved date,
 * alternates white and light grey backgrounds by row parity, and works out whether the item can be
 * read. A click records the item id through the application's addSearchHistory, then opens a link,
 * gallery or article screen chosen by the bean's type. For articles with slide content enabled it
 * passes every linked non-type-9 item, each with its own readable flag, plus the clicked item's
 * index.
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
import com.weldavik.activity.GalleryDetailActivity;
import com.weldavik.activity.SlideContentActivity;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.entity.ArticleEntity;
import com.weldavik.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SavedArticleAdapter extends BaseAdapter {

	private Context context;

	private List<SavedArticleBean> items;

	private int mode = 0;

	private static final int PLAYING_STATE = 2;

	public SavedArticleAdapter(Context context) {
		this.context = context;
		items = new ArrayList<SavedArticleBean>();
	}

	/**
	 * Returns the title unchanged when readable; otherwise it appends an img tag whose src is a
	 * drawable resource id, which the getter from createImageGetter parses back into an int.
	 * getView passes true, so the tag is not added here.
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

	public void addItems(List<SavedArticleBean> list){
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
	 * Builds a new ImageGetter on each call; getDrawable parses the src attribute as an int
	 * resource id, so a non-numeric src throws NumberFormatException, and the image is bounded to
	 * AutoSizeUtils.scale(90) wide by scale(58) high.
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

	/**
	 * Returns the backing list itself, so a caller that changes it must call notifyDataSetChanged
	 * for the list to redraw.
	 */
	public List<SavedArticleBean> getItems() {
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
		// The id is the row position, not the bean id.
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Two view types by parity, so position 4 gives 0 and position 3 gives 1; getView uses
		// this to pick the background, and getViewTypeCount must stay 2 to match.
		return position % 2;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SavedArticleBean bean = items.get(position);

		int mode = getItemViewType(position);

		SavedArticleViewHolder holder;
		// Only a null convertView inflates a new row; a recycled row already carries its holder in
		// the tag set below.
		if(convertView == null){
			holder = new SavedArticleViewHolder();

			convertView = View.inflate(context, R.layout.item_saved_article, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		}else{
			holder = (SavedArticleViewHolder) convertView.getTag();
		}

		boolean canRead = false;

		int attr = bean.attr;
		// Readability rule: attr 0 or hasUserPower makes the item readable; otherwise it is
		// readable only when free is nonzero and earlier than the current time in milliseconds.
		// Example: attr 1 with free 0 is locked, and attr 1 with free a moment in the past is
		// readable.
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

		// titles are shown without the lock icon
		holder.title.setText(Html.fromHtml(decorateTitle(bean.title, true), createImageGetter(),null));

		if(bean.addtime != 0){
			// A zero addtime shows an empty time text.
			holder.time.setText("Saved from "+DateUtils.formatMonthDayYear(bean.addtime));
		}else{
			holder.time.setText("");
		}

		// This mode is the local view type from getItemViewType, not the field set by setMode.
		if(mode == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_light_grey));
		}

		final boolean finalCanRead = canRead;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ZenmeNixApplication.getInstance().addSearchHistory(bean.id);

				Intent intent = null;
				// Type 9 opens the link screen with furl and this row's readable flag, type 8
				// opens the gallery with link, and every other type is handled as an article.
				if(bean.type == 9) {
					intent = new Intent(context, ZenmenixLinkActivity.class);
					intent.putExtra("canRead", finalCanRead);
					intent.putExtra("url", bean.furl);
				}else if(bean.type == 8){
					intent = new Intent(context, GalleryDetailActivity.class);
					intent.putExtra("url", bean.link);
				}else {
					// Collects the articles for the slide screen: every item that is not type 9
					// and has a non-empty link, with its readable flag computed by the same rule
					// as above. Type 8 items with a link are included too.
					ArrayList<ArticleEntity> articles = new ArrayList<ArticleEntity>();
					for(int i = 0;i < items.size();i++) {
						if (items.get(i).type != 9) {
							if (StringUtils.isNotEmpty(items.get(i).link)) {
								boolean canReadOnLink = true;
								if (items.get(i).attr == 0 || ZenmeNixApplication.hasUserPower) {
									canReadOnLink = true;
								} else if (items.get(i).attr != 0) {
									if (items.get(i).free == 0 || items.get(i).free >= System.currentTimeMillis()) {
										canReadOnLink = false;
									} else {
										canReadOnLink = true;
									}
								} else {
									canReadOnLink = false;
								}
								articles.add(new ArticleEntity(items.get(i).link, canReadOnLink));
							}
						}
					}

					// Finds the clicked item in that list by link; with duplicate links the last
					// match wins, and the index stays 0 when nothing matches, for example when the
					// clicked item's link is empty.
					int indexOfThis = 0;
					for (int i = 0; i < articles.size(); i++) {
						if (articles.get(i).url.equals(bean.link)) {
							indexOfThis = i;
						}
					}
					if (ZenmeNixApplication.slideContentEnabled) {
						intent = new Intent(context, SlideContentActivity.class);
						intent.putParcelableArrayListExtra("article_list", articles);
						intent.putExtra("position", indexOfThis);
					}else{
						intent = new Intent(context, ContentActivity.class);
						intent.putExtra("canRead",finalCanRead);
						intent.putExtra("url", bean.link);
					}
				}
				context.startActivity(intent);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * A null argument is ignored; otherwise the adapter's own list is cleared and refilled by
	 * copying, so later changes to the passed list do not reach the adapter.
	 */
	public void setItems( List<SavedArticleBean> items) {
		if(items != null){
			this.items.clear();
			this.items.addAll(items);

			notifyDataSetChanged();
		}
	}

	class SavedArticleViewHolder {
		TextView title;
		TextView time;
	}

	/**
	 * Stores the mode, redrawing only when leaving mode 2 for another value: 2 to 0 redraws, 0 to
	 * 2 does not.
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
