/*
 * Binds each GoodsBean into a product-selection row showing its label, name, per-period price and
 * a struck-through comparison price. Selection state lives in the static
 * SelectProductActivityGoogle.selectedPosition. Tapping a row passes the item and position to the
 * activity's selectGoods, then redraws the whole list so the highlight follows.
 */
package com.weldavik.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.widgets.recycler.BaseRecyclerAdapter;
import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;
import com.weldavik.R;
import com.weldavik.audio.RichTextView;
import com.weldavik.pay.info.GoodsBean;
import com.weldavik.util.AppUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<GoodsBean> {

    /**
     * The context must be a SelectProductActivityGoogle; the row click casts context to it.
     */
    public ProductAdapter(Context context, int layoutId, List<GoodsBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void bindItem(FixedViewHolder holder, GoodsBean item, int position) {
        holder.setText(R.id.label, item.flag)
                .setVisible(R.id.label, StringUtils.isNotEmpty(item.flag))
                .setText(R.id.goods_name, item.goodsName);
        View view = holder.getView(R.id.view_check);
        RichTextView labelTv = (RichTextView) holder.getView(R.id.label);
        // The highlight comes only from comparing this row's position with the static
        // selectedPosition, so rows change colour only when they are rebound.
        if (SelectProductActivityGoogle.selectedPosition == position) {
            view.setBackgroundResource(R.drawable.product_item_bg_shape);
            labelTv.setLabelColor(Color.parseColor("#" + "21286F"));
        } else {
            view.setBackgroundResource(R.drawable.product_item_bg_shape_uncheck);
            labelTv.setLabelColor(Color.parseColor("#" + "BBBBBB"));
        }
        holder.itemView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            ((SelectProductActivityGoogle) context).selectGoods(item, position);
            // A full refresh is needed so the previously selected row is rebound with the
            // unchecked background and grey label.
            notifyDataSetChanged();
        });

        // With an introductory price, that price is shown per period and the regular price is
        // struck through. Otherwise the price is shown per period over originalPrice.
        if (StringUtils.isNotEmpty(item.introductoryPrice)) {
            holder.setText(R.id.goods_price,AppUtils.formatPeriodPrice(item.introductoryPrice, item.subscriptionPeriod));
            holder.setText(R.id.underline_goods_price, item.price);
        }else{
            holder.setText(R.id.goods_price,AppUtils.formatPeriodPrice(item.price, item.subscriptionPeriod));
            holder.setText(R.id.underline_goods_price, item.originalPrice);
        }


        TextView underline_goods_price = (TextView) holder.getView(R.id.underline_goods_price);
        // The flag is OR-ed in, which keeps the existing paint flags. It is set on every bind, so
        // recycled views also keep the strike-through.
        underline_goods_price.setPaintFlags(underline_goods_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }
}
