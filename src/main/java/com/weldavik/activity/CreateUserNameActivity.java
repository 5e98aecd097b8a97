/*
 * Collects a first and last name after sign-up. Each field uses a MaxLengthTextWatcher built with
 * a limit of 16, and submit is enabled only while both fields hold text. On submit the first name
 * is validated, then the last name, and the first one that fails shows its error. Valid names are
 * saved through updateName. A successful save or a skip posts the email-bound event and closes the
 * page. The back key does nothing and the back icon is hidden, so a failed save keeps the user
 * here.
 */
package com.weldavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenix.lib.api.ApiResult;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.MaxLengthTextWatcher;
import com.weldavik.view.MyEditText;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 描述:创建用户名称
 */
public class CreateUserNameActivity extends SlidingActivity implements View.OnClickListener {
    private ImageView backButton;
    private MyFacedTextView titleView;
    private MyFacedTextView skipButton;
    private MyEditText firstNameEdit;
    private MyEditText lastNameEdit;
    private MyFacedTextView submitButton;
    private TextView firstNameError;
    private TextView lastNameError;
    private String pendingUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_username);
        initStatusBar2();
        initViews();
        tracker.setScreenName("输入用户名称页");
        sendScreenView();
    }

    /**
     * The empty body swallows the system back key.
     */
    @Override
    public void onBackPressed() {
    }

    private void updateSubmitState() {
        // Checks raw lengths, so spaces alone enable submit; real checks wait for the validators
        // at submit.
        if (firstNameEdit.getText().toString().length() > 0 && lastNameEdit.getText().toString().length() > 0) {
            submitButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.login_bt_next_bg);
            submitButton.setEnabled(false);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        // Hidden, so with the back key swallowed the page is left only through skip or a save.
        backButton.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Create An Account");
        skipButton = findViewById(R.id.tv_skip);
        firstNameEdit = findViewById(R.id.et_firstname);
        lastNameEdit = findViewById(R.id.et_lastname);
        submitButton = findViewById(R.id.tv_submit);
        firstNameError = findViewById(R.id.tv_first_error);
        lastNameError = findViewById(R.id.tv_last_error);
        ImageView firstNameClear = findViewById(R.id.first_number_clear);
        ImageView lastNameClear = findViewById(R.id.last_number_clear);
        firstNameClear.setOnClickListener(this);
        lastNameClear.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // The callback refreshes the submit state and the clear icon each time the text changes.
        firstNameEdit.addTextChangedListener(new MaxLengthTextWatcher(firstNameEdit, 16, s -> {
            updateSubmitState();
            firstNameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }));
        lastNameEdit.addTextChangedListener(new MaxLengthTextWatcher(lastNameEdit, 16, s -> {
            updateSubmitState();
            lastNameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }));
    }

    private void createUser(String firstName, String lastName) {
        // Errors and failed results leave the page open and show a short message. Only success posts the
        // email-bound event and closes.
        AccountManager.getInstance().updateName(firstName, lastName).subscribe(new Observer<ApiResult>() {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull Disposable d) {
                // Only the disposable is tracked here; no loading indicator is shown for this
                // request.
                addDisposable(d);
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    AccountManager.getInstance().postEmailBoundEvent();
                    finish();
                } else {
                    Toast.makeText(CreateUserNameActivity.this, "Failed to save your name, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                Toast.makeText(CreateUserNameActivity.this, "Failed to save your name, please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        String firstName;
        String lastName;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_skip:
                finish();
                // Finishes first and then posts the same event a successful save would, so
                // skipping also counts as a finished step.
                AccountManager.getInstance().postEmailBoundEvent();
                break;
            case R.id.tv_submit:
                firstName = firstNameEdit.getText().toString().trim();
                // The validator is given the error view. On failure this branch makes the view
                // visible, reports the visibility change to the analytics agent and focuses the
                // field. The last name is checked only after the first name passes.
                boolean firstNameValid = CommonUtils.validateFirstName(firstName, firstNameError);
                if (!firstNameValid) {
                    firstNameError.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(firstNameError, View.VISIBLE);
                    CommonUtils.focusInput(context, firstNameEdit, true);
                    break;
                } else {
                    lastName = lastNameEdit.getText().toString().trim();

                    if (!CommonUtils.validateLastName(lastName, lastNameError)) {
                        lastNameError.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(lastNameError, View.VISIBLE);
                        CommonUtils.focusInput(context, lastNameEdit, true);
                        break;
                    } else {
                        // Both trimmed names have passed validation at this point.
                        createUser(firstName, lastName);
                    }
                }

                break;
            case R.id.first_number_clear:
                // The clear icons empty their field, which fires the watcher and so disables
                // submit again.
                firstNameEdit.setText("");
                break;
            case R.id.last_number_clear:
                lastNameEdit.setText("");
                break;
            default:
                break;
        }
    }
}
