/*
 * Binds one row per goods spec in a list where one row counts as selected, tracked by an index
 * that starts at 0. Each bind writes the name, the price and the optional HTML intros, then
 * expands the selected row (both intros shown, checked background) and collapses every other row.
 * A tap stores the row's index and reports it through OnSpecSelectedListener; rows show the new
 * index when they are next bound.
 */
package com.weldavik.pay.protogenes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenmenix.lib.widgets.recycler.BaseRecyclerAdapter;
import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;
import com.weldavik.R;
import com.weldavik.pay.info.CurrencyInfo;
import com.weldavik.util.html.HtmlRenderer;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 商品规格适配器.
 */
public class GoodsSpecAdapter extends BaseRecyclerAdapter<CurrencyInfo.GoodsSpecValueBean> {

    /**
     * Index 0 starts selected, so the first spec is expanded before any tap.
     */
    private int position = 0;
    private OnSpecSelectedListener listener;

    public GoodsSpecAdapter(Context context, int layoutId, List<CurrencyInfo.GoodsSpecValueBean> data) {
        super(context, layoutId, data);
        this.context = context;
    }

    @Override
    protected void bindItem(FixedViewHolder holder, CurrencyInfo.GoodsSpecValueBean specInfo, final int position) {
        holder.setText(R.id.goods_name, specInfo.getGsvCodeName());

        String haveCount = specInfo.getHaveCount();

        // The trial price is shown only when haveCount is exactly "0" and isTrial is exactly "1";
        // e.g. haveCount "0" with isTrial "1" shows the trial price, while haveCount "3" or a null
        // isTrial falls through to the sale price.
        if (!TextUtils.isEmpty(haveCount)
                && "0".equals(haveCount)
                && !TextUtils.isEmpty(specInfo.getIsTrial())
                && specInfo.getIsTrial().equals("1")){
            // Only the currency "USD" gets "$ "; any other value, null included, gets "￥ ".
            holder.setText(R.id.goods_price, ("USD".equals(specInfo.getCurrency())?"$ ":"￥ ") + specInfo.getTrialPrice()); //显示试用价格
        }else {
            holder.setText(R.id.goods_price, ("USD".equals(specInfo.getCurrency())?"$ ":"￥ ") + specInfo.getSalePrice());
        }
        // An empty intro skips the call and leaves the view's current text as it is.
        if (!TextUtils.isEmpty(specInfo.getShortIntroduce()))
            holder.setSpannedText(R.id.goods_short_explanation, HtmlRenderer.getInstance().toSpanned(context,specInfo.getShortIntroduce()));
        if (!TextUtils.isEmpty(specInfo.getIntroduce()))
            holder.setSpannedText(R.id.goods_long_explanation, HtmlRenderer.getInstance().toSpanned(context,specInfo.getIntroduce()));

        View view = holder.getView(R.id.view_check);
        MyFacedTextView shortExplanation = holder.getView(R.id.goods_short_explanation);
        MyFacedTextView longExplanation = holder.getView(R.id.goods_long_explanation);
        ImageView iv_right = holder.getView(R.id.iv_right);

        int backgroundResource;
        // Compares the stored selection with this row's index; iv_right ends up GONE in both
        // branches.
        if (this.position == position) {
            shortExplanation.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to VdsAgent.
            VdsAgent.onSetViewVisibility(shortExplanation, View.VISIBLE);
            longExplanation.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(longExplanation, View.VISIBLE);
            iv_right.setVisibility(View.GONE);
            backgroundResource = R.drawable.product_item_bg_shape;
        } else {
            shortExplanation.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shortExplanation, View.GONE);
            longExplanation.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(longExplanation, View.GONE);
            iv_right.setVisibility(View.GONE);

            backgroundResource = R.drawable.product_item_bg_shape_uncheck;
        }
        view.setBackgroundResource(backgroundResource);
        holder.itemView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The lambda captures this bind's position, so the stored index is the tapped row's
            // index as of its last bind.
            this.position = position;
            if (listener != null) {
                listener.onSpecSelected(position);
            }
        });
    }

    public void setOnSpecSelectedListener(OnSpecSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSpecSelectedListener {
        void onSpecSelected(int position);
    }
}
