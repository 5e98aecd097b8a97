/*
 * Binds the rows of the speed or timer panel. On each bind it reads the stored choice for the
 * adapter's type and marks the row whose value equals it. The type passed at construction fixes
 * which key is read.
 */
package com.weldavik.audio;

import android.content.Context;

import com.weldavik.R;
import com.weldavik.fragment.AudioSpeedDialogFragment;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.widgets.recycler.BaseRecyclerAdapter;
import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;

import java.util.List;

/**
 * Rows of the speed or sleep-timer panel. The stored choice ("audio_speed_choice" or
 * "audio_timer_choice") is marked and highlighted.
 */
public class SpeedAdapter extends BaseRecyclerAdapter<SpeedOption> {
    private final int type;

    public SpeedAdapter(Context context, int layoutId, List<SpeedOption> data, int type) {
        super(context, layoutId, data);
        this.type = type;
    }

    @Override
    protected void bindItem(FixedViewHolder holder, SpeedOption item, int position) {
        // Read on every bind, so rebinding after a new choice moves the mark. Defaults of 1 and 0
        // mark normal speed and timer off when nothing is stored.
        float chosen = type == AudioSpeedDialogFragment.TYPE_SPEED
                ? (float) GlobalDataUtils.get("audio_speed_choice", 1f)
                : (float) GlobalDataUtils.get("audio_timer_choice", 0f);
        // Exact equality: a row is marked only if its value is the very number that was stored,
        // such as 1.5 against 1.5.
        boolean selected = item.speed == chosen;
        holder.setText(R.id.tv_speed_label, item.label);
        holder.<android.widget.TextView>getView(R.id.tv_speed_label).setTextColor(context.getResources()
                .getColor(selected ? R.color.audio_option_selected : R.color.audio_option_normal));
        holder.setVisible(R.id.iv_speed_selected, selected);
    }
}
