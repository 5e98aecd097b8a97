/*
 * Runs the checkout screen for one selected goods spec. The user picks a payment method and a
 * voucher, and may enter a phone number and a note; the screen then starts the payment. When the
 * view is first created, initViews reads the arguments, fills in the price views and calls
 * loadVouchers; its result picks the largest discount and, for USD, decides whether the card
 * option is shown. The voucher choice, phone and note are kept in fields that the submit path
 * reads, and the paid amounts are parsed back from the displayed text. A PayEvent arriving over
 * EventBus closes the host activity after a successful purchase.
 */
package com.weldavik.pay.protogenes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.CipherUtils;
import com.zenmenix.lib.utils.JsonUtils;
import com.zenmenix.lib.utils.NetworkUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.ToastUtils;
import com.weldavik.R;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ChooseAreaCodeActivity;
import com.weldavik.events.PayEvent;
import com.weldavik.fragment.BaseLazyFragment;
import com.weldavik.pay.PayApi;
import com.weldavik.pay.PayManager;
import com.weldavik.pay.info.CurrencyInfo;
import com.weldavik.pay.info.VouchersInfo;
import com.weldavik.util.AppUtils;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;

import ui.base.BaseDialogFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayTypeFragment extends BaseLazyFragment implements View.OnClickListener {
    private TextView finalPrice;
    private MyFacedTextView tvDiscount, tvTopTitle, tvVoucher,loginArea,tvNote,tvSelect;
    private View payPalLayout;
    private ImageView payPalIcon,wxIcon,aliIcon, ivRight;
    private View creditCardLayout, wxLayout, aliLayout;
    /**
     * currencyCode is replaced by the "from" argument in initViews; any value other than "USD"
     * switches the screen to the non-USD layout and the "￥" symbol.
     */
    private String currencyCode = "USD", selectedPayType;
    /**
     * Index into getGoodsSpecValue() that picks the spec whose price, trial price and spec id are
     * used everywhere in this class.
     */
    private int selectPosition;
    private CurrencyInfo currencyInfo;
    private TextView accountText;
    private VoucherDialog vouchersDialog;
    /**
     * Request and result codes for ChooseAreaCodeActivity; onActivityResult acts only when both
     * codes match.
     */
    public static final int REQUEST_CODE_AREA = 101;
    public static final int RESULT_CODE_AREA=102;
    private MyEditText etPhone;
    private boolean isTrial;
    /**
     * Passed to PayManager.startPay; the instance here is orderCallback, which opens the success
     * screen.
     */
    public interface OrderNumberCallback {
        void onOrderNumber(String orderNumber);
    }

    private View rootView, indicatorOne, indicatorTwo, indicatorThree, indicatorFour,phoneLine,chooseAreaView;
    private RelativeLayout phoneEditLayout;
    private PayApi paymentRepository = new PayApi();
    /**
     * Parallel to vouchersList: voucherDiscounts[i] is the discount in currency units for voucher
     * i, filled by applyBestVoucher.
     */
    private double[] voucherDiscounts;
    /**
     * -1 means no voucher is selected; any other value indexes both voucherDiscounts and
     * vouchersList.
     */
    private int selectedVoucherIndex = -1;
    /**
     * Only changed in USD mode; while true, isVoucherAvailable returns false and the card option
     * is hidden.
     */
    private boolean voucherApplied;
    private List<VouchersInfo> vouchersList;
    //联系手机号
    private String phone;
    //备注
    private String postscript;
    private TextView tvMust;

    /**
     * Used as the visibility flag for the card option in USD mode: true only when the spec is not
     * a trial and no voucher is applied.
     */
    private boolean isVoucherAvailable() {
        return !isTrial && !voucherApplied;
    }

    private boolean isUsdCurrency() {
        return "USD".equals(currencyCode);
    }

    /**
     * Rounds the discount with AppUtils.roundDown and uses that same rounded value for both the
     * "-symbol" line and the final price. This keeps the two amounts that submitPayment parses
     * back consistent with each other.
     */
    private void updateDiscountPrice(double salePrice, double discountAmount) {
        double discount = AppUtils.roundDown(discountAmount);
        tvVoucher.setText("-" + getCurrencySymbol() + discount);
        finalPrice.setText(getCurrencySymbol() + AppUtils.subtractDoubles(salePrice, discount).toString());
    }
    /**
     * The keys set here are read back in initViews; "from" carries the currency code.
     */
    public static PayTypeFragment newInstance(String from, CurrencyInfo currencyInfo, int selectPosition, boolean isTrial) {
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putSerializable("currencyInfo", currencyInfo);
        args.putInt("selectPosition", selectPosition);
        args.putBoolean("isTrial", isTrial);

        PayTypeFragment fragment = new PayTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The amounts sent are parsed back out of the views rather than recomputed, so they match
     * exactly what the user saw.
     */
    private void submitPayment(String paymentType) {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.show("Lost internet connection.");
            return;
        }

        String finalPriceText = finalPrice.getText().toString();
        String voucherText = tvVoucher.getText().toString();


        String discountedPrice = "";
        // Drops the one-character currency symbol, so "$7.5" becomes "7.5"; a text of one
        // character or less leaves the value empty.
        if (finalPriceText.length() > 1) {
            discountedPrice = finalPriceText.substring(1);
        }

        String voucherAmount = "";
        // Drops the two-character "-$" or "-￥" prefix, so "-$2.5" becomes "2.5"; the amount stays
        // empty while the voucher line is hidden.
        if (tvVoucher.getVisibility() == View.VISIBLE && voucherText.length() > 2) {
            voucherAmount = voucherText.substring(2);
        }

        double selectedVoucherDiscount = 0;
        // This is the unrounded discount from the array, while voucherAmount above is the rounded
        // value taken from the display.
        if (voucherDiscounts != null && voucherDiscounts.length > 0 && selectedVoucherIndex != -1) {
            selectedVoucherDiscount = voucherDiscounts[selectedVoucherIndex];
        }

        VouchersInfo selectedVoucher = null;
        if (vouchersList != null && vouchersList.size() > 0 && selectedVoucherIndex != -1) {
            selectedVoucher = vouchersList.get(selectedVoucherIndex);
        }

        // The host activity is cast to PayActivity, so the fragment must live inside one. phone is
        // only assigned in the submit handler, and postscript only through noteListener; either
        // can still be null here.
        PayManager.getInstance().startPay(
                currencyInfo.getGoods(),
                getSpecId2(),
                getSalePrice(),
                discountedPrice,
                voucherAmount,
                selectedVoucher,
                selectedVoucherDiscount,
                paymentType,
                (PayActivity) getActivity(),
                orderCallback, phone, postscript);
    }

    /**
     * Precondition: the list is non-empty, since index 0 is read. Type 1 is a fixed amount, type 2
     * is a rate handled by calculateVoucherDiscount, and type 3 covers the whole sale price. Any
     * other type leaves a discount of 0.
     */
    private void applyBestVoucher(List<VouchersInfo> vouchers) {
        voucherDiscounts = new double[vouchers.size()];

        for (int i = 0; i < vouchers.size(); i++) {
            if (vouchers.get(i).getMarketVouchersRules().getVouchersType() == 1) {
                voucherDiscounts[i] = vouchers.get(i).getMarketVouchersRules().getVouchersDiscountMoney();
            } else if (vouchers.get(i).getMarketVouchersRules().getVouchersType() == 2) {
                double discount = calculateVoucherDiscount(vouchers.get(i).getMarketVouchersRules().getVouchersDiscountMoney(), getSalePrice());
                voucherDiscounts[i] = discount;
            } else if (vouchers.get(i).getMarketVouchersRules().getVouchersType() == 3) {
                voucherDiscounts[i] = getSalePrice();
            }
        }

        // 找出最优优惠券
        selectedVoucherIndex = 0;
        // The strict "<" keeps the earliest index on ties; for discounts [2, 5, 5] the result is
        // index 1.
        double maxDiscount = voucherDiscounts[0];
        for (int i = 0; i < voucherDiscounts.length; i++) {
            if (maxDiscount < voucherDiscounts[i]) {
                maxDiscount = voucherDiscounts[i];
                selectedVoucherIndex = i;
            }
        }

        updateDiscountPrice(getSalePrice(), voucherDiscounts[selectedVoucherIndex]);
    }

    private String getCurrencySymbol() {
        return isUsdCurrency() ? "$" : "￥";
    }

    /**
     * Stores the note typed in NoteDialog. It is later sent as postscript to PayManager, or inside
     * the "external" map for the STRIPE web checkout.
     */
    private final NoteDialog.OnNoteSubmitListener noteListener = note -> postscript=note;

    /**
     * Builds the request for the STRIPE web checkout instead of going through PayManager. price,
     * orderAmount and realPayAmount all carry the undiscounted sale price. In USD mode the card
     * option is only visible while no voucher is applied.
     */
    private void startStripeCheckout() {
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("type", PayType.STRIPE.getCode());
        data.put("bisCode", currencyInfo.getGoods().getBisCode());
        data.put("channel", "weldavikShop");
        data.put("goodsName", currencyInfo.getGoods().getGoodsName());
        data.put("goodsId", currencyInfo.getGoods().getGoodsId());
        data.put("price", String.valueOf(getSalePrice()));
        data.put("specId", getSpecId2());
        data.put("orderAmount", String.valueOf(getSalePrice()));
        data.put("realPayAmount", String.valueOf(getSalePrice()));
        data.put("isRenew", currencyInfo.getGoods().getIsRenew());
        data.put("quantity", "1");
        data.put("shippingFee", "0");
        data.put("platform", "android/示例新闻");
        data.put("backUrl", "");

        // Only the first inner purchase entry of the selected spec is sent, and only when the list
        // is present and non-empty.
        List<CurrencyInfo.GoodsSpecValueBean.InnerPurchaseListBean> innList = currencyInfo.getGoodsSpecValue().get(selectPosition).getInnerPurchaseList();
        if (innList != null && innList.size() > 0) {
            data.put("innerInfo", innList.get(0).getInnerInfo());
        }

        ArrayMap<String, Object> map = new ArrayMap<>();
        if (!TextUtils.isEmpty(phone)){
            map.put("phone",phone);
        }
        if (!TextUtils.isEmpty(postscript)){
            map.put("postscript",postscript);
        }
        // The "external" map is always added, even when it is empty because neither a phone nor a
        // note was given.
        data.put("external",map);

        // The JSON is encrypted with CipherUtils and then URL-encoded so it can travel as a query
        // parameter. If encoding throws, the unencoded ciphertext is used.
        String encrypt = CipherUtils.encrypt(JsonUtils.toJson(data));
        try {
            encrypt = URLEncoder.encode(encrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getActivity(), ZenmenixLinkActivity.class);
        intent.putExtra("url", "https://pay.example/mall/appPay.html?requestJson=" + encrypt);
        intent.putExtra("hideMoreActionBtn", true);
        intent.putExtra("account", accountText.getText().toString());
        intent.putExtra("goodsName", currencyInfo.getGoods().getGoodsName());
        // This "price" extra holds only the currency symbol, as it does in orderCallback.
        intent.putExtra("price", getCurrencySymbol());
        startActivity(intent);
    }

    /**
     * Shows or hides the card option together with its four indicator views. Hiding it also moves
     * the selection back to PAYPAL and restyles both options, so a hidden option can never stay
     * selected; showing it leaves the current selection alone.
     */
    private void setPaymentIconsVisible(boolean visible) {
        if (visible) {
            creditCardLayout.setVisibility(View.VISIBLE);
            indicatorOne.setVisibility(View.VISIBLE);
            indicatorTwo.setVisibility(View.VISIBLE);
            indicatorThree.setVisibility(View.VISIBLE);
            indicatorFour.setVisibility(View.VISIBLE);
        } else {
            creditCardLayout.setVisibility(View.GONE);
            indicatorOne.setVisibility(View.GONE);
            indicatorTwo.setVisibility(View.GONE);
            indicatorThree.setVisibility(View.GONE);
            indicatorFour.setVisibility(View.GONE);
            selectedPayType = PayType.PAYPAL.getLabel();
            payPalLayout.setBackgroundResource(R.drawable.pay_type_bg);
            creditCardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Treats discountRate as a ten-point scale: discount = price × (1 − rate/10). For rate 8 and
     * price 50, 1 − 0.8 = 0.2, and 50 × 0.2 = 10. BigDecimal built from strings avoids
     * binary-fraction error, and dividing by ten always terminates, so the unscaled divide cannot
     * throw.
     */
    private double calculateVoucherDiscount(double discountRate, double salePrice) {
        BigDecimal discount = new BigDecimal(Double.toString(discountRate));
        BigDecimal ten = new BigDecimal(String.valueOf(10));
        BigDecimal oneMinusDiscount = new BigDecimal(String.valueOf(1)).subtract(discount.divide(ten));
        BigDecimal total = new BigDecimal(String.valueOf(salePrice));
        return total.multiply(oneMinusDiscount).doubleValue();
    }

    /**
     * Uses the trial price only when haveCount is "0" and the spec's own isTrial is "1"; otherwise
     * it uses salePrice. This per-spec flag is separate from the isTrial argument field. Both
     * prices go through Double.parseDouble, so a non-numeric string throws.
     */
    private double getSalePrice() {
        CurrencyInfo.GoodsSpecValueBean currencyBean = currencyInfo.getGoodsSpecValue().get(selectPosition);
        String haveCount = currencyBean.getHaveCount();
        if (!TextUtils.isEmpty(haveCount) && "0".equals(haveCount) && !TextUtils.isEmpty(currencyBean.getIsTrial()) && currencyBean.getIsTrial().equals("1")) {
            return Double.parseDouble(currencyBean.getTrialPrice());
        } else {
            return Double.parseDouble(currencyBean.getSalePrice());
        }
    }

    /**
     * Receives the position chosen in VoucherDialog. -1 clears the voucher and shows the full
     * price again; any other index applies that voucher's precomputed discount.
     */
    private final VoucherDialog.OnVoucherSelectListener voucherSelectListener = position -> {
        if (position == -1) {
            tvVoucher.setVisibility(View.GONE);
            if (isUsdCurrency()) {
                voucherApplied = false;
            }
            selectedVoucherIndex = position;
            finalPrice.setText(getCurrencySymbol() + getSalePrice());
        } else {
            tvVoucher.setVisibility(View.VISIBLE);
            if (isUsdCurrency()) {
                voucherApplied = true;
            }
            selectedVoucherIndex = position;
            updateDiscountPrice(getSalePrice(), voucherDiscounts[selectedVoucherIndex]);
        }

        // After any choice in USD mode, the card option is re-shown or hidden to match the new
        // voucherApplied state.
        if (isUsdCurrency()) {
            setPaymentIconsVisible(isVoucherAvailable());
        }
    };

    /**
     * Called by PayManager with the order number. It opens SubscribeSuccessfulActivity with the
     * account, goods name, currency symbol and order number, then finishes the host activity.
     */
    private final OrderNumberCallback orderCallback = orderNo -> {
        Intent intent = new Intent(getActivity(), SubscribeSuccessfulActivity.class);
        intent.putExtra("account", accountText.getText().toString());
        intent.putExtra("goodsName", currencyInfo.getGoods().getGoodsName());
        intent.putExtra("price", getCurrencySymbol());
        intent.putExtra("orderNumber", orderNo);
        startActivity(intent);
        getActivity().finish();
    };

    /**
     * Maps the selected spec's gsvCode to a spec id by matching specCode in goodsSpec; the first
     * match wins. It returns "" when currencyInfo is null or nothing matches.
     */
    private String getSpecId2() {
        if (this.currencyInfo == null) {
            return "";
        } else {
            String gsvCode = this.currencyInfo.getGoodsSpecValue().get(selectPosition).getGsvCode();
            List<CurrencyInfo.GoodsSpecBean> goodsSpec = this.currencyInfo.getGoodsSpec();

            for (int i = 0; i < goodsSpec.size(); i++) {
                if (gsvCode.equals(goodsSpec.get(i).getSpecCode())) {
                    return goodsSpec.get(i).getSpecId();
                }
            }

            return "";
        }
    }

    /**
     * Fetches the vouchers that apply to the current price and spec. A loading dialog is shown
     * from subscription until completion or error.
     */
    private void loadVouchers(CurrencyInfo currencyInfo) {
        if (currencyInfo == null) {
            return;
        }
        paymentRepository.getVouchers(currencyInfo, isUsdCurrency(), getSalePrice(), getSpecId2()).subscribe(new Observer<ApiResult<List<VouchersInfo>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                showDialog();
            }

            @Override
            public void onNext(@NonNull ApiResult<List<VouchersInfo>> response) {
                if (response.isSuccess()) {
                    // In USD mode, any non-empty result marks a voucher as applied, even in trial
                    // mode. In trial mode the list is stored but no discount is applied and the
                    // voucher views are hidden.
                    if (response.data != null && response.data.size() > 0) {
                        vouchersList = response.data;
                        if (isUsdCurrency()) {
                            voucherApplied = true;
                        }
                        if (!isTrial) {
                            applyBestVoucher(vouchersList);
                        } else {
                            hideVoucherViews();
                        }
                    } else {
                        hideVoucherViews();
                    }
                } else {
                    hideVoucherViews();
                }
                // Whatever the response, in USD mode the card option is shown only when the spec
                // is not a trial and no voucher is applied.
                if (isUsdCurrency()) {
                    setPaymentIconsVisible(isVoucherAvailable());
                }
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }

            // RxJava does not call onComplete after onError, so the loading dialog must also be
            // dismissed here; the voucher views are hidden because nothing was loaded.
            @Override
            public void onError(@NonNull Throwable e) {
                if (isUsdCurrency()) {
                    setPaymentIconsVisible(isVoucherAvailable());
                }
                hideVoucherViews();
                dismissDialog();
            }
        });
    }

    /**
     * Hides the voucher entry, its amount and its arrow, so the voucher dialog cannot be opened
     * from the screen.
     */
    private void hideVoucherViews() {
        tvDiscount.setVisibility(View.GONE);
        tvVoucher.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
    }

    /**
     * Left empty; all loading starts from initViews on the first onCreateView.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {
    }

    /**
     * Registers for EventBus first so PayEvent can arrive. The arguments must be read before any
     * price text is set, because getSalePrice and getCurrencySymbol depend on currencyInfo,
     * selectPosition and currencyCode.
     */
    private void initViews(View rootView) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        currencyInfo = (CurrencyInfo) getArguments().getSerializable("currencyInfo");
        selectPosition = getArguments().getInt("selectPosition");
        currencyCode = getArguments().getString("from");
        isTrial = getArguments().getBoolean("isTrial", false);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        tvDiscount = rootView.findViewById(R.id.tv_discount);
        tvVoucher = rootView.findViewById(R.id.tv_vo);
        ivRight = rootView.findViewById(R.id.iv_right);
        tvTopTitle = rootView.findViewById(R.id.tv_top_title);
        tvTopTitle.setText(getString(R.string.google_pay_page_title));

        ((TextView) rootView.findViewById(R.id.cur_price)).setText(getCurrencySymbol() + getSalePrice());
        finalPrice = rootView.findViewById(R.id.final_price);
        finalPrice.setText(getCurrencySymbol() + getSalePrice());

        payPalLayout = rootView.findViewById(R.id.iv_pay_pal);
        payPalIcon = rootView.findViewById(R.id.iv_pal);
        creditCardLayout = rootView.findViewById(R.id.iv_credit_card);
        wxLayout = rootView.findViewById(R.id.iv_pay_wx);
        wxIcon = rootView.findViewById(R.id.iv_wx);
        aliLayout = rootView.findViewById(R.id.iv_pay_ali);
        aliIcon = rootView.findViewById(R.id.iv_ali);

        indicatorOne = rootView.findViewById(R.id.iv1);
        indicatorTwo = rootView.findViewById(R.id.iv2);
        indicatorThree = rootView.findViewById(R.id.iv3);
        indicatorFour = rootView.findViewById(R.id.iv4);

        tvSelect=rootView.findViewById(R.id.tv_select);

        // In non-USD mode, ZFB is preselected, and the PAYPAL option, the card option, their
        // indicators and tvSelect are hidden; the WX option keeps its layout visibility. In USD
        // mode, PAYPAL is the default.
        if (!isUsdCurrency()) {
            selectedPayType = PayType.ZFB.getLabel();
            aliLayout.setBackgroundResource(R.drawable.pay_type_bg);
            aliLayout.setVisibility(View.VISIBLE);
            aliIcon.setVisibility(View.VISIBLE);
            tvSelect.setVisibility(View.GONE);

            payPalLayout.setVisibility(View.GONE);
            payPalIcon.setVisibility(View.GONE);
            creditCardLayout.setVisibility(View.GONE);

            indicatorOne.setVisibility(View.GONE);
            indicatorTwo.setVisibility(View.GONE);
            indicatorThree.setVisibility(View.GONE);
            indicatorFour.setVisibility(View.GONE);
        } else {
            selectedPayType = PayType.PAYPAL.getLabel();
        }

        accountText = rootView.findViewById(R.id.tv_account);
        TextView tvSubmit = rootView.findViewById(R.id.tv_submit);

        payPalLayout.setOnClickListener(this);
        creditCardLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvDiscount.setOnClickListener(this);

        loadVouchers(currencyInfo);

        // The account label shows the email if there is one, otherwise the phone number, otherwise
        // the uid.
        if (!TextUtils.isEmpty(AccountApi.getEmail())) {
            accountText.setText(AccountApi.getEmail());
        } else if (!TextUtils.isEmpty(AccountApi.getPhoneNumber())) {
            accountText.setText(com.zenmenix.lib.api.account.AccountApi.getPhoneNumber());
        } else {
            accountText.setText(AccountApi.getUid());
        }

        loginArea=rootView.findViewById(R.id.login_area);
        phoneLine=rootView.findViewById(R.id.phone_line);
        tvNote=rootView.findViewById(R.id.tv_note);
        chooseAreaView=rootView.findViewById(R.id.view_choose_area);
        etPhone=rootView.findViewById(R.id.et_phone);
        phoneEditLayout=rootView.findViewById(R.id.relative_login_edit);
        tvMust=rootView.findViewById(R.id.tv_must);

        chooseAreaView.setOnClickListener(this);
        tvNote.setOnClickListener(this);

        // isValidPhone "0" hides the phone input and its divider. "1" hides the tvMust marker,
        // making the phone optional. Other values leave the layout as it is.
        if (currencyInfo!=null&&currencyInfo.getGoods()!=null&& StringUtils.isNotEmpty(currencyInfo.getGoods().getIsValidPhone())){
                if ("0".equals(currencyInfo.getGoods().getIsValidPhone())){
                    phoneEditLayout.setVisibility(View.GONE);
                    phoneLine.setVisibility(View.GONE);
                }else if ("1".equals(currencyInfo.getGoods().getIsValidPhone())){
                    tvMust.setVisibility(View.GONE);
                }else {
                    return;
                }
        }
    }
    /**
     * Writes the area chosen in ChooseAreaCodeActivity into loginArea. The submit handler later
     * cuts the code from that text starting at "+".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AREA && resultCode == RESULT_CODE_AREA) {
            //区号
            String area=data.getStringExtra("area");
            if (!TextUtils.isEmpty(area)){
                loginArea.setText(area);
            }
        }
    }

    @Override
    public void onClick(View v) {
        BaseDialogFragment fragment;
        switch (v.getId()) {
            case R.id.iv_back:
                CommonUtils.hideKeyboard(getActivity());
                getActivity().finish();
                break;
            // PAYPAL and the card option toggle each other's background; WX and ZFB below work as
            // a pair in the same way.
            case R.id.iv_pay_pal:
                selectedPayType = PayType.PAYPAL.getLabel();
                payPalLayout.setBackgroundResource(R.drawable.pay_type_bg);
                creditCardLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
                break;
            case R.id.iv_credit_card:
                selectedPayType = PayType.STRIPE.getLabel();
                creditCardLayout.setBackgroundResource(R.drawable.pay_type_bg);
                payPalLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
                break;
            case R.id.iv_pay_wx:
                selectedPayType = PayType.WX.getLabel();
                wxLayout.setBackgroundResource(R.drawable.pay_type_bg);
                aliLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
                break;
            case R.id.iv_pay_ali:
                selectedPayType = PayType.ZFB.getLabel();
                aliLayout.setBackgroundResource(R.drawable.pay_type_bg);
                wxLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
                break;
            case R.id.tv_discount:
                if (vouchersList != null && vouchersList.size() > 0) {
                    // The dialog is created once and reused, so it keeps the listener and the
                    // selectedVoucherIndex it was first built with.
                    if (vouchersDialog == null) {
                        vouchersDialog = VoucherDialog.newInstance(vouchersList, selectedVoucherIndex, voucherSelectListener);
                    }
                    fragment = vouchersDialog;
                    fragment.show(getChildFragmentManager(), vouchersDialog.getClass().getSimpleName());
                }
                break;
            case R.id.tv_submit:
                // When currencyInfo is null, nothing is submitted.
                if (currencyInfo!=null){
                    //0无需填写手机号，1可以不填写手机号，2必填手机号
                    String isValidPhone=currencyInfo.getGoods().getIsValidPhone();
                    if (StringUtils.isNotEmpty(isValidPhone)&&!"0".equals(isValidPhone)){
                        // Spaces are stripped from the phone number. The area code is taken from
                        // "+" onward, so a label such as "X +1" gives "+1". Rule "2" always
                        // validates; rule "1" validates only when a number was entered.
                        phone=etPhone.getText().toString().replace(" ","");
                        String phoneAreaCode=loginArea.getText().toString();
                        phoneAreaCode=phoneAreaCode.substring(phoneAreaCode.indexOf("+"));
                        if ("2".equals(isValidPhone)){
                            if (!CommonUtils.isValidPhone(phoneAreaCode,phone)){
                                ToastUtils.show("Please enter the correct mobile number.");
                                return;
                            }
                        }else if ("1".equals(isValidPhone)){
                            if (StringUtils.isNotEmpty(phone)){
                                if (!CommonUtils.isValidPhone(phoneAreaCode,phone)){
                                    ToastUtils.show("Please enter the correct mobile number.");
                                    return;
                                }
                            }
                        }
                    }
                }else {
                    return;
                }
                // Maps the selected label to a PayType code. STRIPE opens the web checkout; the
                // other types go through submitPayment.
                if (selectedPayType.equals(PayType.PAYPAL.getLabel())) {
                    submitPayment(PayType.PAYPAL.getCode());
                } else if (selectedPayType.equals(PayType.STRIPE.getLabel())) {
                    startStripeCheckout();
                } else if (selectedPayType.equals(PayType.WX.getLabel())) {
                    submitPayment(PayType.WX.getCode());
                } else if (selectedPayType.equals(PayType.ZFB.getLabel())) {
                    submitPayment(PayType.ZFB.getCode());
                }
                break;
            case R.id.view_choose_area:
                Intent intent=new Intent(getActivity(), ChooseAreaCodeActivity.class);
                startActivityForResult(intent,REQUEST_CODE_AREA);
                break;
            case R.id.tv_note:
                // The fast-click guard stops several note dialogs from being stacked by repeated
                // taps.
                if (!ClickUtils.isFastClick()){
                    NoteDialog noteDialog=new NoteDialog();
                    fragment = noteDialog;
                    noteDialog.setOnNoteSubmitListener(noteListener);
                    fragment.show(getChildFragmentManager(), NoteDialog.class.getSimpleName());
                }
                break;
        }
    }
    /**
     * The inflated view is cached, so initViews and the argument reads run only once. On later
     * calls the fragment re-registers with EventBus, because onDestroyView unregistered it. The
     * view is also detached from its old parent, since a view with a parent cannot be added again.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pay_type_dialog_layout, null);
            initViews(rootView);
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears NoteDialog's static lastNote; the postscript field is left unchanged.
        NoteDialog.lastNote="";
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Finishes the host activity only when result_msg exactly matches the success text; every
     * other PayEvent is ignored.
     */
    @Subscribe
    public void onEventMainThread(PayEvent event) {
        if ("Purchased successfully.".equals(event.result_msg)) {
            getActivity().finish();
        }
    }
}
