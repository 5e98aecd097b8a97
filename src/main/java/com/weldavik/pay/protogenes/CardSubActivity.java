/*
 * Shows a card-entry form with card number, expiry and security-code fields. onCreate prepares the
 * window and layout, then initViews looks up the views and attaches this activity as the click
 * listener. The back icon closes the screen and the submit button opens
 * SubscribeSuccessfulActivity.
 */
package com.weldavik.pay.protogenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CardSubActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private MyFacedTextView titleText;
    private EditText cardNumberInput;
    private EditText expiresInput;
    private EditText securityInput;
    private MyFacedTextView submitButton;

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_top_title);
        titleText.setText(getString(R.string.google_pay_page_title));

        cardNumberInput = findViewById(R.id.et_card);
        expiresInput = findViewById(R.id.et_expires);
        securityInput = findViewById(R.id.et_security);

        submitButton = findViewById(R.id.tv_submit);
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                startActivity(new Intent(this, SubscribeSuccessfulActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // ADJUST_PAN pans the window so the focused field stays visible above the soft keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The layout must be set before initViews runs, because findViewById finds nothing without
        // it and the title setText call would then fail.
        setContentView(R.layout.activity_card);
        initViews();
    }
}
