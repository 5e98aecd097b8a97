/*
 * Lets the user browse subscription products and start buying one. initViews builds a horizontal
 * product list and loads it from PayApi through one shared observer. The observer fills the list,
 * shows the first product's HTML synopsis and its full description in a WebView, and sets the
 * trial flag. selectProduct switches the shown descriptions and the trial flag when another
 * product is tapped. Submit sends the user to login, shows a student-only notice, or opens
 * CouponActivity with the goods id and trial flag. A login AccountEvent reloads the screen, and a
 * purchase-success PayEvent closes it.
 */
package com.weldavik.pay.protogenes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.WebViewActivity;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.PayEvent;
import com.weldavik.pay.PayApi;
import com.weldavik.pay.info.GoodListInfo;
import com.weldavik.task.LoadingDialogHelper;
import com.weldavik.util.AppUtils;
import com.weldavik.util.html.HtmlRenderer;
import com.weldavik.view.CustomDialog;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectProductActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "SelectProductActivity";
    /**
     * Being static, the value outlives any one instance until onDestroy resets it to 0. It indexes
     * both the loaded result list and the adapter items.
     */
    public static int selectedIndex;
    RecyclerView productList;
    private TextView synopsisText;
    private WebView contentWebView;
    private LinearLayoutManager layoutManager;
    private PayApi productService;
    private GoodsAdapter productAdapter;

    private String extData;

    /**
     * One observer instance serves every loadProducts call. onSubscribe stores each new disposable
     * and shows loading.
     */
    private Observer<ApiResult<List<GoodListInfo>>> productObserver = new Observer<ApiResult<List<GoodListInfo>>>() {

        @Override
        public void onError(@NonNull Throwable e) {
            hideLoading();
        }

        @Override
        public void onComplete() {
            hideLoading();
        }

        @Override
        public void onNext(@NonNull ApiResult<List<GoodListInfo>> result) {
            // An empty list or a failed result leaves the current rows untouched.
            if (result.isSuccess() && result.data != null && result.data.size() > 0) {
                // Sets the adapter's trial mode before the new list replaces the old one.
                updateTrialState(result);
                // Clearing first stops a reload, for example after login, from duplicating rows.
                productAdapter.clearItems();
                productAdapter.addItems(result.data);
                // The descriptions here always come from the first product; selectProduct replaces
                // them when another product is tapped.
                if (TextUtils.isEmpty(result.data.get(0).getShortIntroduce())) {
                    synopsisText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(synopsisText, View.GONE);
                } else {
                    synopsisText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(synopsisText, View.VISIBLE);
                    setLinkedText(synopsisText, HtmlRenderer.getInstance().toSpanned(SelectProductActivity.this, result.data.get(0).getShortIntroduce()));

                }
                if (!TextUtils.isEmpty(result.data.get(0).getIntroduce())) {
                    contentWebView.setBackgroundColor(Color.parseColor("#F7F7F7"));
                    String content = result.data.get(0).getIntroduce();
                    // The HTML is loaded with empty base and history URLs, so it has no page
                    // origin. The VdsAgent call repeats the load for the GrowingIO agent.
                    contentWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                    VdsAgent.loadDataWithBaseURL(contentWebView, "", content, "text/html", "UTF-8", "");
                }
            }
        }

        @Override
        public void onSubscribe(@NonNull Disposable disposable) {
            addDisposable(disposable);
            showLoading();
        }
    };

    private LoadingDialogHelper loadingHelper;
    private MyFacedTextView signInText;
    private MyFacedTextView loginText;
    private MyFacedTextView accountText;
    private MyFacedTextView title1Text;
    private MyFacedTextView submitButton;
    private Activity activity;
    private boolean isTrial;

    /**
     * Shows either the sign-in prompt or the logged-in label with the account. The account text
     * prefers the email, then the phone number, then the uid.
     */
    private void updateLoginState() {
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
    }

    /**
     * Walks the specs of the product at selectedIndex. When logged out, the first spec with
     * isTrial 1 sets the flag and returns at once. When logged in, each spec overwrites the flag,
     * so the last spec decides. The flag is true only if that spec has isTrial 1 and haveCount
     * "0". For example, specs [trial with "0", non-trial] give false. An empty spec list leaves
     * the flag false.
     */
    private void updateTrialState(@NonNull ApiResult<List<GoodListInfo>> result) {
        isTrial = false;
        List<GoodListInfo.SpecListBean> specListBeans = result.data.get(SelectProductActivity.selectedIndex).getSpecList();
        for (int i = 0; i < specListBeans.size(); i++) {
            String haveCount = specListBeans.get(i).getHaveCount();
            if (!AccountApi.isLoggedIn() && specListBeans.get(i).getIsTrial() == 1) {
                isTrial = true;
                productAdapter.setTrialMode(true);
                // Returning here skips the final setTrialMode call, since trial mode was already
                // set to true just above.
                return;
            } else if (specListBeans.get(i).getIsTrial() == 1 && !TextUtils.isEmpty(haveCount) && "0".equals(haveCount)) {
                isTrial = true;
            } else {
                isTrial = false;
            }
        }
        productAdapter.setTrialMode(isTrial);
    }

    public SelectProductActivity() {
        productService = new PayApi();
    }

    private void loadProducts() {
        // Each call subscribes the same productObserver, so every refresh goes through the same UI
        // update.
        productService.getGoodsList().subscribe(productObserver);
    }

    private void initViews() {
        ImageView backIcon = findViewById(R.id.iv_back);
        TextView titleText = findViewById(R.id.tv_top_title);
        titleText.setText(getString(R.string.google_pay_page_title));
        productList = findViewById(R.id.select_product_recyclerview);
        synopsisText = findViewById(R.id.product_synopsis);
        contentWebView = findViewById(R.id.product_content);
        // Uses the activity field, so onCreate must assign it before calling initViews.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        productList.setLayoutManager(layoutManager);
        // Starts with no items; productObserver fills it.
        productAdapter = new GoodsAdapter(activity, R.layout.pay_product_select_item, null);
        productList.setAdapter(productAdapter);
        backIcon.setOnClickListener(this);
        signInText  = findViewById(R.id.tv_sing_in);
        signInText.setOnClickListener(this);
        loginText = findViewById(R.id.tv_login);
        accountText = findViewById(R.id.tv_account);
        title1Text = findViewById(R.id.title_1);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        AppUtils.configureWebView(contentWebView);
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading state that selectProduct shows before loading a description.
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Asks the WebView to measure itself with no size limit as each page starts
                // loading.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(SelectProductActivity.this, WebViewActivity.class);
                if (url.contains("privacy")) {
                    intent.putExtra("title", "Privacy Policy");
                } else if (url.contains("terms")) {
                    intent.putExtra("title", "Terms and Conditions");
                }
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });

        // Sets the header to the current login state before the product request starts.
        updateLoginState();

        loadProducts();
    }

    public void selectProduct(GoodListInfo item, int position) {

        // Tapping the product that is already selected does nothing, so the descriptions are not
        // reloaded.
        if (selectedIndex != position) {
            showLoading();
            productList.scrollToPosition(position);
            // Aligns the tapped item with the start edge of the horizontal list.
            layoutManager.scrollToPositionWithOffset(position, 0);
            // Updated before the rest of the method, so the submit handler reads the new product
            // index.
            selectedIndex = position;

            if (TextUtils.isEmpty(item.getShortIntroduce())) {
                synopsisText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(synopsisText, View.GONE);
            } else {
                synopsisText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(synopsisText, View.VISIBLE);
                setLinkedText(synopsisText, HtmlRenderer.getInstance().toSpanned(this, item.getShortIntroduce()));
            }
            // With a description, the WebView's onPageFinished later ends the loading state.
            if (!TextUtils.isEmpty(item.getIntroduce())) {
                contentWebView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(contentWebView, View.VISIBLE);
                String introduce = item.getIntroduce();
                contentWebView.loadDataWithBaseURL("", introduce, "text/html", "UTF-8", "");
                VdsAgent.loadDataWithBaseURL(contentWebView, "", introduce, "text/html", "UTF-8", "");
            } else {
                contentWebView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentWebView, View.GONE);
                // nothing is loaded, so no page-finished callback will hide the loading state
                new Handler().postDelayed(() -> hideLoading(), 500);
            }

            // Uses the same rule as updateTrialState, applied to the tapped product. The result is
            // what the submit handler passes on as the trial extra.
            isTrial = false;
            List<GoodListInfo.SpecListBean> specListBeans = item.getSpecList();
            for (int i = 0; i < specListBeans.size(); i++) {
                String haveCount = specListBeans.get(i).getHaveCount();
                if (!AccountApi.isLoggedIn() && specListBeans.get(i).getIsTrial() == 1) {
                    isTrial = true;
                    break;
                } else if (specListBeans.get(i).getIsTrial() == 1 && !TextUtils.isEmpty(haveCount) && "0".equals(haveCount)) {
                    isTrial = true;
                } else {
                    isTrial = false;
                }
            }

        }
    }

    /**
     * LinkMovementMethod makes the links in the rendered HTML clickable inside a plain TextView.
     */
    public void setLinkedText(TextView textView, Spanned spanned) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanned);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sing_in:
                if (!AccountApi.isLoggedIn()) {
                    intent = new Intent(this, ChooseLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_submit:
                // Ignores the tap until the product list has loaded.
                if (productAdapter.getItems() == null || productAdapter.getItems().size() <= 0) {
                    return;
                }
                if (!AccountApi.isLoggedIn()) {
                    intent = new Intent(this, ChooseLoginActivity.class);
                    startActivity(intent);
                } else {
                    // A product marked student-only ("1") shows a notice instead of continuing,
                    // unless the current user has both type 1 and kind 1.
                    String isValidStudent = ((GoodListInfo) productAdapter.getItems().get(selectedIndex)).getIsValidStudent();
                    if (!TextUtils.isEmpty(isValidStudent) && "1".equals(isValidStudent) && (AccountApi.getCurrentUser().type != 1 || AccountApi.getCurrentUser().kind != 1)) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setTitle("");
                        builder.setMessage(getString(R.string.google_pay_msg_7));
                        // The dialog's only button just dismisses it, so the user stays on this
                        // screen.
                        builder.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialogInterface, int i) {
                                VdsAgent.onClick(this, dialogInterface, i);
                                dialogInterface.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                        VdsAgent.showDialog(dialog);
                    } else {
                        intent = new Intent(this, CouponActivity.class);
                        // CouponActivity reads "id" as its product id and "isTrial" as its trial
                        // flag.
                        intent.putExtra("id", ((GoodListInfo) productAdapter.getItems().get(selectedIndex)).getGoodsId());
                        intent.putExtra("isTrial", isTrial);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_select_product_activity_layout);
        initWindow();
        // Must be set before initViews, because the layout manager and adapter are built with it.
        activity = this;

        extData = getIntent().getStringExtra("extData");

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Resets the shared index so the next instance starts on the first product. This matches
        // selectProduct's same-index check.
        SelectProductActivity.selectedIndex = 0;

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent eu) {
        // On this specific login action, the header is redrawn and the products are reloaded,
        // because the trial state depends on whether the user is logged in.
        if ("CBI登录成功".equals(eu.action)) {
            updateLoginState();
            loadProducts();
        }
    }

    @Subscribe
    public void onEventMainThread(PayEvent event) {
        // Only this exact result message closes the screen; every other PayEvent is ignored.
        if ("Purchased successfully.".equals(event.result_msg)) {
            finish();
        }
    }

}
