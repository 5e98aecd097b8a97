/*
 * Lists news items as an audio playlist: each row shows the title, with a lock image when the item
 * is not readable, a date and time, and a playing indicator on the row whose position equals
 * AudioPlayerManager's current index. A click moves the clicked bean's playState through a cycle
 * that starts a playlist built from all items, pauses or resumes, then redraws. Clicks and binds
 * share the per-bean playState plus selectedPosition and lastPosition, the latter used to reset
 * the row started before.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.lib.custom.auto.utils.AutoSizeUtils;
import com.zenmenix.lib.image.ImageManager;
import com.zenmenix.player.audio.AudioPlayerManager;
import com.zenmenix.player.audio.JSAudioInfo;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.R;
import com.weldavik.db.bean.TopNewsBean;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TopNewsAdapter extends BaseAdapter {

	private Context context;

	private List<TopNewsBean> items;

	/**
	 * Set to the clicked position on each click and -1 before any click.
	 */
	public int selectedPosition = -1;

	private int mode = 0;

	/**
	 * Position of the last clicked row, 0 until the first click; when another row starts playback,
	 * this row's playState goes back to 2.
	 */
	private int lastPosition;

	public TopNewsAdapter(Context context) {
		this.context = context;
		items = new ArrayList<TopNewsBean>();
	}

	/**
	 * Readable titles stay as they are; others get the resource-id img tag appended, which
	 * createImageGetter turns into the lock drawable.
	 */
	private String decorateTitle(String title, boolean canRead) {
		String decorated = "";
		if( canRead ){
			decorated = title;
		} else {
			decorated = title + "<img src='2131558472'/>";
		}
		return decorated;
	}

	public void addItems(List<TopNewsBean> list){
		if(list != null){
			items.addAll(list);

			notifyDataSetChanged();
		}
	}

	public void clear(){
		items.clear();
		notifyDataSetChanged();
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
		final TopNewsBean bean = items.get(position);

		final TopNewsViewHolder holder;
		if(convertView == null){
			holder = new TopNewsViewHolder();
			convertView = View.inflate(context, R.layout.item_topnews_type_9, null);
			holder.time = convertView.findViewById(R.id.tv_time);
			holder.audioPlaying = convertView.findViewById(R.id.iv_audio_playing);
			holder.circle = convertView.findViewById(R.id.iv_circle);
			holder.topic = convertView.findViewById(R.id.tv_topic);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.timeBar = convertView.findViewById(R.id.rl_timebar);
			convertView.setTag(holder);
		}else{
			holder = (TopNewsViewHolder) convertView.getTag();
		}

		boolean canRead = true;

		int attr = bean.attr;
		// Readable when attr is 0 or the user has power; otherwise only when free is nonzero and
		// earlier than the current time in milliseconds, so attr 1 with free 0 is locked.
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

		holder.title.setText(Html.fromHtml(decorateTitle(bean.title, canRead), createImageGetter(),null));
		if(bean.time != 0){
			holder.time.setText(DateUtils.formatMonthDayYearTime(bean.time));
		}else{
			holder.time.setText("");
		}

		holder.topic.setVisibility(View.GONE);

		// Even positions are white and odd ones light grey.
		if(position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_light_grey));
		}

		// audio playing indicator for the current item
		if (position == AudioPlayerManager.getInstance().getCurrentIndex()) {
			holder.audioPlaying.setVisibility(View.VISIBLE);

			if(bean.playState == 0) {
				ImageManager.getFromContext(context)
						.asGif()
						.load(R.mipmap.audio_playing)
						.into(holder.audioPlaying);
			}else if(bean.playState == 1){
				ImageManager.getFromContext(context)
						.asBitmap()
						.load(R.mipmap.audio_playing_static)
						.into(holder.audioPlaying);
			}else{
				holder.audioPlaying.setVisibility(View.INVISIBLE);
			}
		}else {
			holder.audioPlaying.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				
				// Click cycle: 2 starts playList from this bean and becomes 0, 0 calls pause() and
				// becomes 1, and 1 calls play() and becomes 0.
				if (bean.playState == 2) {
					// The cast holds because items is created as an ArrayList and setItems and
					// addItems only copy into it.
					JSAudioInfo audioInfo = ZenmeNixJsonParser.buildAudioInfo((ArrayList<TopNewsBean>) items, bean);
					AudioPlayerManager.getInstance().playList(audioInfo);
					items.get(position).playState = 0;
					// Example: clicking row 3 after row 1 sets row 3 to 0 and row 1 back to 2; the
					// size check skips the reset when lastPosition is past the end after the list
					// shrinks.
					if (lastPosition != position && lastPosition < items.size()) {
						items.get(lastPosition).playState = 2;
					}

				} else if (bean.playState == 0) {
					AudioPlayerManager.getInstance().pause();
					items.get(position).playState = 1;
				} else if (bean.playState == 1) {
					AudioPlayerManager.getInstance().play();
					items.get(position).playState = 0;
				}

				// Redraws so each indicator follows the new states, then records this row as
				// lastPosition for the next click.
				notifyDataSetChanged();
				
				lastPosition = position;
				
			}
		});

		return convertView;
	}

	/**
	 * Resolves the lock img src as an int resource id and sizes it to AutoSizeUtils.scale(90) by
	 * scale(58).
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

	public List<TopNewsBean> getItems() {
		return items;
	}

	/**
	 * Null is ignored; otherwise the adapter's list is cleared and refilled with a copy of the
	 * given items.
	 */
	public void setItems( List<TopNewsBean> items) {
		if(items != null){
			this.items.clear();
			this.items.addAll(items);

			notifyDataSetChanged();
		}
	}

	class TopNewsViewHolder {
		TextView title;
		TextView time;
		ImageView audioPlaying;
        ImageView circle;
        TextView topic;
        View timeBar;
	}

	/**
	 * Redraws only when moving from mode 2 to another value; other changes are stored silently.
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
