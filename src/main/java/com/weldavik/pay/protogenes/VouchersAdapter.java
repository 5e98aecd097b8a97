/*
 * Binds a list of vouchers where one row is highlighted as chosen, starting from the index given
 * to the constructor. Each row shows the voucher's title, description, date range and a price text
 * picked by voucher type. A tap stores the index, tells OnItemSelectedListener and redraws every
 * row; setPosition moves the highlight from outside, also with a full redraw.
 */
package com.weldavik.pay.protogenes;

import android.content.Context;
import android.text.TextUtils;

import com.zenmenix.lib.widgets.recycler.BaseRecyclerAdapter;
import com.zenmenix.lib.widgets.recycler.holder.FixedViewHolder;
import com.weldavik.R;
import com.weldavik.pay.info.VouchersInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 优惠券列表适配器
 */
public class VouchersAdapter extends BaseRecyclerAdapter<VouchersInfo> {

    /**
     * Index of the highlighted row; getPosition reads it back after a tap.
     */
    private int position;
    private OnItemSelectedListener listener;

    public VouchersAdapter(Context context, int layoutId, List<VouchersInfo> data, int position) {
        super(context, layoutId, data);
        this.context=context;
        this.position = position;
    }

    @Override
    protected void bindItem(FixedViewHolder holder, VouchersInfo info, final int position) {

        // Description and title are each hidden when empty and shown otherwise, so their
        // visibility is set again on every bind.
        holder.setText(R.id.basic_explanation, info.getMarketVouchersRules().getVouchersDesc())
                .setVisible(R.id.basic_explanation, !TextUtils.isEmpty(info.getMarketVouchersRules().getVouchersDesc()))

                .setVisible(R.id.basic_name, !TextUtils.isEmpty(info.getMarketVouchersRules().getVouchersTitle()))
                .setText(R.id.basic_name, info.getMarketVouchersRules().getVouchersTitle());

        // Keeps only the part before the first space of each time, e.g. start "A B" and end "C D"
        // show "A to C"; if either has no space the field is blanked. Both times must be non-null
        // here.
        if (info.getVoucherStartTime().contains(" ") && info.getVoucherEndTime().contains(" "))
            holder.setText(R.id.basic_time, info.getVoucherStartTime().split(" ")[0] + " to " + info.getVoucherEndTime().split(" ")[0]);
        else
            holder.setText(R.id.basic_time, "");

        // voucherType 类型（1.满X减X元；2.X折；3 免费',）
        if (info.getMarketVouchersRules().getVouchersType() == 1) {
            // Type 1 shows the discount amount with "$" for USD and "￥" for any other currency
            // code. Types other than 1, 2 or 3 set no price text.
            holder.setText(R.id.basic_price, "USD".equals(info.getMarketVouchersRules().getVouchersMoneyCode()) ? "$" + info.getMarketVouchersRules().getVouchersDiscountMoney() : "￥" + info.getMarketVouchersRules().getVouchersDiscountMoney());

        } else if (info.getMarketVouchersRules().getVouchersType() == 2) {
            hdlr(holder, info.getMarketVouchersRules());

        } else if (info.getMarketVouchersRules().getVouchersType() == 3) {
            holder.setText(R.id.basic_price, "Free");
        }

        holder.itemView.setBackgroundResource(this.position == position ? R.drawable.product_item_bg_shape : R.drawable.product_item_bg_shape_uncheck);
        holder.itemView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The listener runs before the redraw and can already read the new index through
            // getPosition.
            this.position = position;
            if (listener != null) {
                listener.onItemSelected(position);
            }
            notifyDataSetChanged();
        });
    }

    private void hdlr(FixedViewHolder holder, VouchersInfo.MarketVouchersRulesBean item) {
        double vouchersDiscountMoney = item.getVouchersDiscountMoney();

        // Type 2 stores the price as a fraction of ten. For example, 8.5 gives (10 - 8.5) * 10 =
        // 15, shown as "15%Off". Rounded, as 8.8 gives 11.999... in doubles.
        int v = (int) Math.round((10 - vouchersDiscountMoney) * 10);
        holder.setText(R.id.basic_price, v + "%Off");
    }

    public int getPosition() {
        return position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
