/*
 * Binds each product to a list row, showing its tag label, its name, a framed or plain background
 * and price text. A row counts as selected when its position equals the static selectedIndex held
 * by SelectProductActivity. Prices come from the item's spec list, and a US dollar spec always
 * wins over an RMB one. In trial mode, an item that supports trial shows its trial price with the
 * sale price struck through. Clicking a row passes the item and its position to the activity, then
 * rebinds the whole list so the highlight follows the new selection.
 */
package com.weldavik.pay.protogenes;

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
import com.weldavik.util.AppUtils;
import com.weldavik.pay.info.GoodListInfo;

import java.util.List;

public class GoodsAdapter extends BaseRecyclerAdapter<GoodListInfo> {

    /**
     * Set only through setTrialMode and read when each row is bound, so rows already on screen
     * change only after they are rebound.
     */
    private boolean trialMode;
    public GoodsAdapter(Context context, int layoutId, List<GoodListInfo> data) {
        super(context,layoutId, data);
        // context is later cast to SelectProductActivity on click, so this adapter must be
        // created with that activity.
        this.context = context;
    }

    //商品售价
    private String formatSalePrice(GoodListInfo data){
        // Runs a full USD pass before any RMB pass, so specs [RMB 30, USD 4.99] give "$ 4.99" even
        // though RMB comes first in the list.
        String str = "";
        List<GoodListInfo.SpecListBean> specList = data.getSpecList();
        //期望获得的商品最终的卖出的价格,对应美元
        for (int i = 0; i < specList.size(); i++) {
            if ("USD".equals(specList.get(i).getCurrency())){
                str = "$ " + specList.get(i).getSalePrice();
                return str;
            }
        }
        //没有美元,就检查人民币
        for (int i = 0; i < specList.size(); i++) {
            if ("RMB".equals(specList.get(i).getCurrency())){
                str = "￥ " + specList.get(i).getSalePrice();
                return str;
            }
        }
        // Reached when no spec is USD or RMB, including an empty list; the row then shows an empty
        // price.
        return str;
    }

    //处理价格
    private void bindPriceViews(GoodListInfo data,TextView goods_price, TextView use_price) {
        // Uses the same USD-then-RMB order as formatSalePrice but writes straight into both views;
        // if neither currency is present, neither view is changed.
        List<GoodListInfo.SpecListBean> specList = data.getSpecList();
        //期望获得的商品最终的卖出的价格,对应美元
        for (int i = 0; i < specList.size(); i++) {
            if ("USD".equals(specList.get(i).getCurrency())){
                //获取商品卖出的最终价格
                goods_price.setText("$ " + specList.get(i).getSalePrice());
                //如果卖出价格不低于原价,则不显示原价
                if (AppUtils.compareDoubles(specList.get(i).getSalePrice(), specList.get(i).getSourcePrice()) >= 0) {
                    // GONE rather than INVISIBLE, so the original-price slot takes no space; for
                    // example, sale 4.99 against source 4.99 compares as 0 and is hidden.
                    use_price.setVisibility(View.GONE);
                } else {
                    //获取商品原价
                    use_price.setText("$ " + specList.get(i).getSourcePrice());
                    // OR-ing adds strike-through while keeping whatever paint flags the view
                    // already has.
                    use_price.setPaintFlags(use_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    use_price.setVisibility(View.VISIBLE);
                }
                //找到美元对应的商品价格和显示标准,取出来,直接结束循环
                return;
            }
        }

        //有美元先处理美元的,如果只有人民币,就处理人民币的
        for (int i = 0; i < specList.size(); i++) {
            if ("RMB".equals(specList.get(i).getCurrency())){
                //获取商品卖出的最终价格
                goods_price.setText("￥ " + specList.get(i).getSalePrice());
                //如果卖出价格不低于原价,则不显示原价
                if (AppUtils.compareDoubles(specList.get(i).getSalePrice(), specList.get(i).getSourcePrice()) >= 0) {
                    use_price.setVisibility(View.GONE);
                } else {
                    //获取商品原价
                    use_price.setText("￥ " + specList.get(i).getSourcePrice());
                    use_price.setPaintFlags(use_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    use_price.setVisibility(View.VISIBLE);
                }
                //找到人民币对应的商品价格和显示标准,取出来,直接返回
                return;
            }
        }
    }

    //商品trialPrice
    private String formatTrialPrice(GoodListInfo data){
        // Uses the same currency order as formatSalePrice but returns the trial price; it is empty
        // when neither currency exists.
        String str = "";
        List<GoodListInfo.SpecListBean> specList = data.getSpecList();
        //期望获得的商品试读价格,对应美元
        for (int i = 0; i < specList.size(); i++) {
            if ("USD".equals(specList.get(i).getCurrency())){
                str = "$ " + specList.get(i).getTrialPrice();
                return str;
            }
        }
        //没有美元,就检查人民币
        for (int i = 0; i < specList.size(); i++) {
            if ("RMB".equals(specList.get(i).getCurrency())){
                str = "￥ " + specList.get(i).getTrialPrice();
                return str;
            }
        }
        return str;
    }

    @Override
    protected void bindItem(FixedViewHolder helper, GoodListInfo data, int position) {
        // The label is hidden whenever the tags are empty; the holder's setters return the holder,
        // so the calls chain.
        helper.setText(R.id.label,data.getTags())
                .setVisible(R.id.label, StringUtils.isNotEmpty(data.getTags()))
                .setText(R.id.goods_name,data.getGoodsName());
        View view = helper.getView(R.id.view_check);
        RichTextView richTextView = (RichTextView) helper.getView(R.id.label);
        TextView goods_price= (TextView) helper.getView(R.id.goods_price);
        TextView use_price= (TextView) helper.getView(R.id.underline_goods_price);
        String colorStr= "";
        // selectedIndex is static on the activity, so the comparison uses whatever index was
        // stored last; the selected row gets the checked frame and a dark label colour, and every
        // other row a grey one.
        if (SelectProductActivity.selectedIndex == position) {
            view.setBackgroundResource(R.drawable.product_item_bg_shape);
            colorStr = "#21286F";
        } else {
            view.setBackgroundResource(R.drawable.product_item_bg_shape_uncheck);
            colorStr = "#BBBBBB";
        }
        richTextView.setLabelColor(Color.parseColor(colorStr));
        //试买模式且商品支持试读时，显示试读价格并划掉售价；否则按正常样式显示价格
        if (trialMode && data.getIsTrial() == 1){
            helper.setText(R.id.goods_price,formatTrialPrice(data));
            helper.setText(R.id.underline_goods_price,formatSalePrice(data));
            // The trial branch skips bindPriceViews, so the strike-through and visibility must be
            // set here as well.
            use_price.setPaintFlags(use_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            use_price.setVisibility(View.VISIBLE);
        }else {
            bindPriceViews(data, goods_price, use_price);
        }
        // position is captured when the row is bound; notifyDataSetChanged rebinds every row so
        // each background matches selectedIndex again.
        helper.itemView.setOnClickListener(v -> {
            ((SelectProductActivity) context).selectProduct(data, position);
            notifyDataSetChanged();
        });
    }

    /**
     * Changes only the flag; the caller must refresh the list for the change to show.
     */
    public void setTrialMode(boolean trialMode){
        this.trialMode = trialMode;
    }
}
