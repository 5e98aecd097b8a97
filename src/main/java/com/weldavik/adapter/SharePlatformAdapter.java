/*
 * Supplies grid cells for a list of platform keys. Each cell shows an icon and a title, both
 * looked up by resource name, and a divider line under every full row. getView keeps the child
 * views in a holder stored in the cell's tag. The column count from setColumnCount decides which
 * cells form the last, partial row, so it should match the grid's real column count.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.util.ResourceUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class SharePlatformAdapter extends BaseAdapter {
    
    private Context context;
    List<String> items;
    private boolean enabled;
    
    /**
     * Defaults to 4 columns when setColumnCount is never called.
     */
    private int columnCount = 4;

    
    public SharePlatformAdapter(Context context, List<String> items, boolean enabled) {
        this.context = context;
        this.items = items;
        this.enabled = enabled;
    }
    
    /**
     * The value must be nonzero, because getView takes items.size() % columnCount and zero throws
     * ArithmeticException. This method does not refresh the view, so rows already bound keep their
     * divider state until they are bound again.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are shown.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing. getView reads the list
        // directly and does not call this method.
        if (items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ShareViewHolder holder;
        
        // Each item is a platform key used to build resource names. For example, key "mail" looks
        // up a mipmap and a string both named "share_mail".
        String platform = items.get(position);
        
        if (convertView == null) {
            holder = new ShareViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_platform, parent, false);
            holder.icon = convertView.findViewById(R.id.view_share_platform_icon_redPacket);
            holder.title = convertView.findViewById(R.id.tv_share_platform_title);
            holder.line = convertView.findViewById(R.id.view_line);
            
            convertView.setTag(holder);
            
        } else {
            holder = (ShareViewHolder)convertView.getTag();
        }
        
        //setup view
        int iconId = ResourceUtils.getMipmapId(context, "share_" + platform);
        // Only a positive id is applied. Otherwise the ImageView keeps whatever image it already
        // had.
        if (iconId > 0) {
            holder.icon.setImageResource(iconId);
        }
        holder.icon.setVisibility(View.VISIBLE);
        
        int titleId = ResourceUtils.getStringId(context, "share_" + platform);
        if (titleId > 0) {
            // As with the icon, a non-positive id leaves the earlier text in place.
            holder.title.setText(titleId);
        }

        // the last, incomplete row has no divider line
        if (position < items.size() - items.size() % columnCount) {
            // With 10 items and 4 columns the bound is 10 - 10 % 4 = 8, so positions 0–7 show the
            // line and 8–9 hide it. With 8 items the bound is 8, so every cell shows it.
            holder.line.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.line, View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.line, View.GONE);
        }

        return convertView;
    }
    
    /**
     * Holds the three child views, found once at inflation, so that recycled cells skip
     * findViewById.
     */
    class ShareViewHolder {
        ImageView icon;
        TextView title;
        View line;
    }

}
