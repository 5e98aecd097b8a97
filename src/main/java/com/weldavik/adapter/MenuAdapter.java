/*
 * Binds a list of menu entities to RecyclerView rows. Each row gets a title, an optional
 * background image, an optional suffix icon and an optional arrow, with colors that depend on the
 * selected state. setItems supplies the list and triggers a full redraw. Each row click passes its
 * bound position to the listener registered through setOnItemClickListener.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.image.ImageManager;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.entity.MenuEntity;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * Holds the exact list passed to setItems, not a copy. It stays null until setItems is called,
     * and getItemCount treats null as zero rows.
     */
    private List<MenuEntity> menuItems;
    private OnItemClickListener listener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MenuAdapter(RecyclerView recycleView) {
        // This context is reused for both layout inflation and image loading.
        this.context = recycleView.getContext();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, final int position) {
        MenuEntity menuEntity = menuItems.get(position);
        if(StringUtils.isNotEmpty(menuEntity.getBgImage())){
            holder.backgroundImage.setVisibility(View.VISIBLE);
            // Loads the image as a bitmap into the holder. When the URL is empty the view is set
            // to GONE, so a recycled holder does not keep the previous row's image.
            ImageManager.getFromContext(context).asBitmap().load(menuEntity.getBgImage()).into(holder.backgroundImage);
        }else {
            holder.backgroundImage.setVisibility(View.GONE);
        }

        if(StringUtils.isNotEmpty(menuEntity.getSuffixIcon())){
            holder.suffixIcon.setVisibility(View.VISIBLE);
            ImageManager.getFromContext(context).asBitmap().load(menuEntity.getSuffixIcon()).into(holder.suffixIcon);
        }else {
            holder.suffixIcon.setVisibility(View.GONE);
        }

        if(menuEntity.isShowArrow()){
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }else {
            holder.arrowIcon.setVisibility(View.GONE);
        }

        holder.title.setText(menuEntity.getTitle());
        // Holders are reused, so the layout's default colors are restored before any custom color
        // is applied. Without this, a row with no color would inherit the previous row's color.
        holder.title.setTextColor(holder.defaultTextColors);
        if(menuEntity.isSelected()){
            // Colors are stored without the leading '#', so "FF8800" is parsed as "#FF8800". An
            // empty color uses the layout's default text color.
            if(StringUtils.isNotEmpty(menuEntity.getSelectColor())){
                // Color.parseColor throws IllegalArgumentException when the stored value is not a
                // valid hex color.
                holder.title.setTextColor(Color.parseColor("#"+menuEntity.getSelectColor()));
            }
        }else {
            if(StringUtils.isNotEmpty(menuEntity.getTextColor())){
                holder.title.setTextColor(Color.parseColor("#"+menuEntity.getTextColor()));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Uses the position captured at bind time. The listener is not null-checked, so it
                // must be set before any row can be clicked.
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.menu_item,parent, false);
        return new MenuViewHolder(itemView);
    }

    public void setItems(List<MenuEntity> menuEntities) {
        this.menuItems = menuEntities;
        // Redraws every row, since no per-item change is computed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return menuItems==null?0 : menuItems.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        public MyFacedTextView title;
        public ImageView backgroundImage;
        public ImageView suffixIcon;
        public ImageView arrowIcon;
        private ColorStateList defaultTextColors;

        private MenuViewHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.tv_title);
            // Captured right after inflation, before any bind changes the color, so it always
            // holds the layout's own colors.
            defaultTextColors=title.getTextColors();
            backgroundImage=itemView.findViewById(R.id.iv_backgroud);
            suffixIcon=itemView.findViewById(R.id.iv_mark);
            arrowIcon=itemView.findViewById(R.id.iv_arrow);

        }
    }
}
