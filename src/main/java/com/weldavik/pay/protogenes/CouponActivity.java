/*
 * Shows the specs of one product so the user can pick one and go on to payment. It is started with
 * a product id and a trial flag as extras. The flow is onCreate, then setupContent, then
 * initRecycler, then loadCoupons. loadCoupons fetches the goods info from PayApi, stores it in
 * selectedCurrency, puts the goods name in the list header and adds the spec rows. The spec
 * adapter reports taps into selectedPosition. The submit handler reads selectedCurrency and
 * selectedPosition and forwards them to PayActivity. A purchase-success PayEvent closes the
 * screen.
 */
package com.weldavik.pay.protogenes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.widgets.recycler.wrapper.HeaderFooterAdapter;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.events.PayEvent;
import com.weldavik.pay.PayApi;
import com.weldavik.pay.info.CurrencyInfo;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in the constructor, so it is ready before onCreate triggers the first load.
     */
    private PayApi couponService;

    private HeaderFooterAdapter<Object> wrappedAdapter;
    private LinearLayoutManager layoutManager;
    private NestedScrollView scrollView;
    /**
     * An index into the spec list, not into the wrapped adapter. It defaults to 0, so the first
     * spec counts as chosen until the user taps another.
     */
    private int selectedPosition;
    private int productId;
    private Boolean isTrial;
    private RecyclerView recyclerView;
    private GoodsSpecAdapter specAdapter;
    private ImageView backIcon;
    private MyFacedTextView titleText;
    private MyFacedTextView signInText;
    private MyFacedTextView loginText;
    private MyFacedTextView accountText;
    private MyFacedTextView basicTypeText;
    private MyFacedTextView submitButton;
    private ImageView headerIcon;
    /**
     * Stays null until a successful load. onClick checks it before building the payment intent.
     */
    private CurrencyInfo selectedCurrency;

    public CouponActivity() {
        couponService = new PayApi();
    }

    private void loadCoupons() {
        // The int id is sent as text, so 42 becomes "42". onSubscribe registers the disposable
        // with the base activity and shows loading; onError and onComplete both hide it.
        couponService.getGoodsInfo(productId + "").subscribe(new Observer<ApiResult<CurrencyInfo>>() {
            @Override
            public void onError(@NonNull Throwable e) {
                hideLoading();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onNext(@NonNull ApiResult<CurrencyInfo> result) {
                // Any failed or empty result leaves the list with only its header.
                if (result.isSuccess() && result.data != null) {
                    selectedCurrency = result.getData();
                    // The header keeps its layout text when the goods name is empty.
                    if (!TextUtils.isEmpty(selectedCurrency.getGoods().getGoodsName()))
                        basicTypeText.setText(selectedCurrency.getGoods().getGoodsName());
                    if (selectedCurrency.getGoodsSpecValue() != null && selectedCurrency.getGoodsSpecValue().size() > 0) {
                        // addItems appends to whatever the adapter already holds. Here that is
                        // nothing, because the adapter starts with null items.
                        specAdapter.addItems(selectedCurrency.getGoodsSpecValue());
                        // The wrapped adapter is the one attached to the RecyclerView, so it is
                        // the one that must be notified.
                        wrappedAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                addDisposable(disposable);
                showLoading();
            }
        });
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no items; loadCoupons fills them once data arrives.
        specAdapter = new GoodsSpecAdapter(this, R.layout.pay_aud_select_item, null);
        wrappedAdapter = new HeaderFooterAdapter<>(specAdapter);
        // The sign-in, login, account and goods-name views live in this header, not in the
        // activity layout. They must therefore be looked up on headerView.
        View headerView = View.inflate(this, R.layout.pay_coupon_header, null);
        wrappedAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(wrappedAdapter);
        // the adapter gives the spec index; the header occupies list position 0
        specAdapter.setOnSpecSelectedListener(position -> {
            // For example, tapping spec index 2 scrolls to list position 3.
            recyclerView.scrollToPosition(position + 1);
            selectedPosition = position;
            // Refreshes the whole list so every row can redraw its selected or unselected state.
            wrappedAdapter.notifyDataSetChanged();
        });
        signInText = headerView.findViewById(R.id.tv_sing_in);
        loginText = headerView.findViewById(R.id.tv_login);
        accountText = headerView.findViewById(R.id.tv_account);
        basicTypeText = headerView.findViewById(R.id.tv_basic_type);
    }

    /**
     * Precondition: selectedPosition must be within the spec adapter's items. onClick checks this
     * against the spec list size before calling.
     */
    public String getSelectedCurrency() {
        return ((CurrencyInfo.GoodsSpecValueBean) specAdapter.getItems().get(selectedPosition)).getCurrency();
    }

    public void setupContent() {
        Intent intent = getIntent();
        // Falls back to 0 when the caller passes no id.
        productId = intent.getIntExtra("id", 0);
        isTrial = intent.getBooleanExtra("isTrial", false);

        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_top_title);
        titleText.setText(getString(R.string.google_pay_page_title));

        recyclerView = findViewById(R.id.rv);

        submitButton = findViewById(R.id.tv_submit);
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Must run before the login-state block, because that block uses the header views that
        // initRecycler looks up.
        initRecycler();

        // When logged in, the account label prefers the email, then the phone number, then the
        // uid.
        if (AccountApi.isLoggedIn()) {
            signInText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(signInText, View.GONE);
            loginText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loginText, View.VISIBLE);
            accountText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(accountText, View.VISIBLE);

            if (!TextUtils.isEmpty(AccountApi.getEmail())) {
                accountText.setText(AccountApi.getEmail());
            } else if (!TextUtils.isEmpty(AccountApi.getPhoneNumber())) {
                accountText.setText(AccountApi.getPhoneNumber());
            } else {
                accountText.setText(AccountApi.getUid());
            }
        } else {
            signInText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(signInText, View.VISIBLE);
            loginText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loginText, View.GONE);
            accountText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(accountText, View.GONE);
        }

        // Runs last, because its onNext writes into the header views and the adapters created
        // above.
        loadCoupons();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Does nothing until data has loaded and the selected index is inside the spec
                // list. For example, with 3 specs and selectedPosition 3 the tap is ignored.
                if (selectedCurrency != null && selectedCurrency.getGoodsSpecValue() != null
                        && selectedCurrency.getGoodsSpecValue().size() > selectedPosition) {
                    Intent intent = new Intent(this, PayActivity.class);
                    // Only an exact "USD" is passed on as "USD"; any other currency string becomes
                    // "RMB".
                    intent.putExtra("from", getSelectedCurrency().equals("USD") ? "USD" : "RMB");
                    // PayActivity reads this extra with getSerializableExtra, so CurrencyInfo must
                    // stay Serializable.
                    intent.putExtra("data", selectedCurrency);
                    intent.putExtra("isTrial", isTrial);
                    intent.putExtra("selectPosition", selectedPosition);
                    startActivity(intent);
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_coupon);

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a finished activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        // Only this exact result message closes the screen; every other PayEvent is ignored.
        if ("Purchased successfully.".equals(event.result_msg)) {
            finish();
        }
    }
}
