/*
 * Binds playlist rows from a list of AudioBean. It marks the row whose position equals the player
 * manager's current index with the selected colour and the playing icon.
 */
package com.weldavik.audio;

import android.content.Context;
import android.widget.TextView;

import com.weldavik.R;
import com.zenmenix.lib.widgets.recycler.BaseRecyclerAdapter;
import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;
import com.zenmenix.player.audio.AudioBean;
import com.zenmenix.player.audio.AudioPlayerManager;

import java.util.ArrayList;

/**
 * Rows of the playlist sheet: the title of each audio; the one now playing is highlighted and
 * marked.
 */
public class AudioListAdapter extends BaseRecyclerAdapter<AudioBean> {

    public AudioListAdapter(Context context, int layoutId, ArrayList<AudioBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void bindItem(FixedViewHolder holder, AudioBean item, int position) {
        // Position is compared with the player's index, so the mark is right only when this list
        // is in the player's order. The mark moves only when rows are rebound.
        boolean current = position == AudioPlayerManager.getInstance().getCurrentIndex();
        holder.setText(R.id.tv_audio_item_title, item.getTitle());
        holder.<TextView>getView(R.id.tv_audio_item_title).setTextColor(context.getResources()
                .getColor(current ? R.color.audio_option_selected : R.color.audio_option_normal));
        holder.setVisible(R.id.iv_audio_item_playing, current);
    }
}
