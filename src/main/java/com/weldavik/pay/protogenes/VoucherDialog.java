/*
 * Shows a bottom-sheet list of vouchers where the user picks one or picks "no coupon", which is
 * stored as index -1. newInstance puts the list and the starting index in the fragment arguments
 * and keeps the listener on the instance. onCreateView styles the window, inflates or reuses
 * rootView, then calls initViews. initViews reads the arguments and wires the list, the "no
 * coupon" option and the confirm button, which reports the adapter's current position.
 */
package com.weldavik.pay.protogenes;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.pay.info.VouchersInfo;

import java.io.Serializable;
import java.util.List;

import ui.base.BaseDialogFragment;

public class VoucherDialog extends BaseDialogFragment{
    public interface OnVoucherSelectListener {
        void onVoucherSelected(int position);
    }
    /**
     * Copied from the "index" argument on every initViews call, with 0 as the default when the key
     * is absent.
     */
    private int selectedIndex;
    /**
     * Held by this dialog instance only. It is not restored when the dialog is recreated.
     */
    private OnVoucherSelectListener listener;
    private void initViews(View view){
        Bundle bundle = getArguments();
        selectedIndex = bundle.getInt("index",0);
        // Unchecked cast of the list stored by newInstance.
        final List<VouchersInfo> vouchers = (List<VouchersInfo>) bundle.getSerializable("vouchersInfos");
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view1 -> {
            dismiss();
        });

        final TextView textView = view.findViewById(R.id.tv_submit);
        final RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter tracks its own position from here on, and the confirm button reads that
        // position rather than selectedIndex.
        VouchersAdapter adapter = new VouchersAdapter(getContext(), R.layout.basic_dialog_item, vouchers,selectedIndex);
        rv.setAdapter(adapter);
        textView.setOnClickListener(view1 -> {
            dismiss();
            // Writing the confirmed index back into the arguments makes a recreated dialog start
            // from that choice instead of the original one.
            final Bundle bd = getArguments();
            bd.putInt("index", adapter.getPosition());
            if (listener != null)
                listener.onVoucherSelected(adapter.getPosition());
        });

        final TextView tv_no_coupon = view.findViewById(R.id.tv_no_coupon);
        // -1 means no voucher, so "no coupon" starts highlighted only in that case.
        tv_no_coupon.setBackgroundResource(  selectedIndex==-1?R.drawable.product_item_bg_shape:R.drawable.product_item_bg_shape_uncheck);
        tv_no_coupon.setOnClickListener(view1 -> {
            tv_no_coupon.setBackgroundResource(R.drawable.product_item_bg_shape);
            // Setting the adapter position to -1 is what makes a later confirm report "no
            // voucher".
            adapter.setPosition(-1);
        });
        // Choosing any voucher row clears the "no coupon" highlight.
        adapter.setOnItemSelectedListener(position -> tv_no_coupon.setBackgroundResource(R.drawable.product_item_bg_shape_uncheck));

    }

    public static VoucherDialog newInstance(List<VouchersInfo> vouchersInfos,int selectedIndex,OnVoucherSelectListener listener){
        Bundle args = new Bundle();
        args.putInt("index",selectedIndex);
        // The cast throws ClassCastException unless the list implementation is Serializable, such
        // as ArrayList.
        args.putSerializable("vouchersInfos", (Serializable) vouchersInfos);
        VoucherDialog fragment = new VoucherDialog();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before the
        // layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (StringUtils.isNotNull(window)) {
            window.getAttributes().windowAnimations = R.style.common_dialog_anim_01;
            window.getDecorView().setPadding(0, 0,  0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            // A default ColorDrawable is transparent, so it replaces the stock dialog background
            // and lets the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        if (StringUtils.isNull(rootView)) {
            rootView = inflater.inflate(R.layout.basic_dialog_layout,container,false);
        } else {
            // A reused rootView may still be attached to its old parent, and a view can have only
            // one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (StringUtils.isNotNull(parent)) {
                parent.removeView(rootView);
            }
        }
        rootView.setClickable(true);
        // Runs on every view creation so listeners and the adapter are rebuilt from the current
        // arguments.
        initViews(rootView);
        return rootView;
    }
}
