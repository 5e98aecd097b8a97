/*
 * Shows an image captcha that must be solved before a phone verification code is resent, then
 * reports success to a caller-supplied listener. A caller starts the flow with refreshCaptcha,
 * which stores the phone, country code, countdown timer and views, makes a millisecond token and
 * requests a captcha image for it. When an image is required, the dialog is shown, or updated if
 * it is already visible; otherwise verification runs at once with an empty captcha. verifyCode
 * sends the token and typed text through resendPhoneCode and, on success, fires the listener,
 * starts the timer, disables the send-code view and dismisses. The fetched bitmap waits in
 * graphBitmap until onCreateView or a visible refresh applies it.
 */
package com.weldavik.api2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.info.CaptchaImageInfo;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.activity.BaseActivity;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.MyFacedTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import ui.base.BaseDialogFragment;

/**
 * 图像验证码
 *
 */
public class CaptchaDialog extends BaseDialogFragment implements View.OnClickListener
{
    /**
     * Notified after resendPhoneCode reports success; null is allowed and simply skipped.
     */
    private CaptchaListener callback;
    /**
     * Holds a fetched captcha image only until applyGraphBitmap puts it on screen, then is
     * cleared; a non-null value means an image not yet displayed.
     */
    private Bitmap graphBitmap;
    private ImageView captchaImage;
    private EditText captchaInput;
    private CountDownTimer countDownTimer;
    private TextView confirmButton;
    private TextView errorView;
    private BaseActivity activity;

    private String phone;
    private int type;
    private String countryCode;
    /**
     * Made in refreshCaptcha from the current time in milliseconds; the same value goes to
     * getVerificationCode and later to resendPhoneCode, and it is emptied when no image is needed.
     */
    private String captchaToken;
    private MyFacedTextView sendCodeView;
    private TextView hintView;


    /**
     * Implemented by whoever calls refreshCaptcha; onCaptchaVerified fires once the resend request
     * succeeds, before the timer starts and the dialog closes.
     */
    public interface CaptchaListener
    {
        void onCaptchaVerified();
    }

    /**
     * Releases the subscriptions and drops the pending bitmap reference; the bitmap is not
     * recycled here.
     */
    @Override
    public void clearDisposables()
    {
        super.clearDisposables();
        graphBitmap = null;
    }

    @Override
    public void onClick(View view)
    {
        // Taps that ClickUtils reports as fast clicks are ignored, so a double tap does not send
        // two requests.
        if (! ClickUtils.isFastClick()){
            switch (view.getId())
            {
                case R.id.user_graph_validate_code_dialog_layout_refresh:

                    // Re-requests using the values saved by the last refreshCaptcha call, which
                    // also makes a new token, so the next verification is sent with that new
                    // token.
                    refreshCaptcha(activity, countDownTimer, phone, countryCode, sendCodeView,callback,hintView);
                    break;

                case R.id.user_graph_validate_code_dialog_layout_finish:
                    String captcha = captchaInput.getText().toString().trim();
                    if (TextUtils.isEmpty(captcha))
                    {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("Please enter a Verification code.");
                        DeviceUtils.focusAndShowKeyboard(captchaInput, true);
                        return;
                    }
                    verifyCode(activity, captcha);
                    break;
            }
        }
    }

    /**
     * 校验验证码，是否正确
     */
    private void verifyCode(final BaseActivity activity, String captcha)
    {

        // Sends phone, country code, token and typed captcha in one request; the subscription goes
        // through addDisposable so clearDisposables can cancel it. Result codes other than
        // success, 406 and 901 leave the dialog as it is and show no message.
        AccountManager.getInstance().resendPhoneCode(phone, countryCode, captchaToken, captcha).subscribe(new Observer<ApiResult>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                addDisposable(d);
                // Avoids stacking a second loading indicator over one already shown.
                if (! activity.isLoadingShowing())
                {
                    CaptchaDialog.this.activity.showLoadingWithMessage("");
                }
            }

            @Override
            public void onNext(ApiResult result)
            {
                activity.dismissLoading();
                if (result.isSuccess())
                {
                    if(hintView != null){
                        hintView.setVisibility(View.INVISIBLE);
                    }
                    if(callback != null){
                        callback.onCaptchaVerified();
                    }
                    if (countDownTimer != null)
                    {
                        countDownTimer.start();
                    }
                    if(sendCodeView!= null){
                        sendCodeView.setEnabled(false);
                    }
                    // The dialog may never have been shown, when refreshCaptcha went straight to
                    // verification without an image, so the dismiss is guarded.
                    if (isDialogShowing())
                    {
                        captchaInput.setText("");
                        CaptchaDialog.this.dismiss();
                    }
                }
                else
                {
                    switch (result.code){
                        // wrong captcha
                        case 406:
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText("Verification code error");
                            break;
                        // request limit reached
                        case 901:
                            // Closes the captcha and shows the caller's hint view instead of an
                            // inline error.
                            if (isDialogShowing()) {
                                captchaInput.setText("");
                                CaptchaDialog.this.dismiss();
                            }
                            if(hintView != null){
                                hintView.setVisibility(View.VISIBLE);
                            }
                            break;
                    }

                }
            }

            // Network or parsing failures end the loading state and show a generic toast; nothing
            // dismisses the dialog, so it stays open for another try.
            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
                activity.dismissLoading();
                ToastUtils.showToast(CaptchaDialog.this.activity, "Failed to obtain the verification code. Please try again later");
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Must run after bindViews, since it uses captchaImage. It skips a recycled bitmap and always
     * clears the field, so each fetched image is applied at most once.
     */
    private void applyGraphBitmap()
    {
        if (graphBitmap != null && ! graphBitmap.isRecycled())
        {
            captchaImage.setImageBitmap(graphBitmap);
        }
        graphBitmap = null;
    }

    /**
     * Looks up views in rootView and wires listeners; onCreateView calls it on every view
     * creation, including when rootView is reused, so the listeners are set again on the same
     * views.
     */
    private void bindViews()
    {
        captchaImage = rootView.findViewById(R.id.user_graph_validate_code_dialog_layout_graph);
        captchaInput = rootView.findViewById(R.id.user_graph_validate_code_dialog_layout_captcha);
        rootView.findViewById(R.id.user_graph_validate_code_dialog_layout_refresh).setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.user_graph_validate_code_dialog_layout_finish);
        confirmButton.setOnClickListener(this);
        errorView = rootView.findViewById(R.id.tv_error);
        captchaInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The confirm button is dimmed while the field is empty and turns fully white once
                // any character is typed; it is never disabled, and onClick does the empty check.
                if (StringUtils.isEmpty(s.toString()))
                {
                    confirmButton.setTextColor(Color.parseColor("#99ffffff"));
                    confirmButton.setBackgroundResource(R.drawable.login_bt_next_bg);
                }
                else
                {
                    confirmButton.setTextColor(Color.parseColor("#ffffff"));
                    confirmButton.setBackgroundResource(R.drawable.login_bt_next_sure_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        captchaInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done or Enter only hides the keyboard and does not submit. Input of three or
                // fewer trimmed characters reopens the keyboard: ab1 does, ab12 does not. These
                // actions return false, so default handling continues. Other actions, and Done
                // when no InputMethodManager is found, return true and are consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                    {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        String s = captchaInput.getText().toString().trim();
                        if (TextUtils.isEmpty(s) || s.length() <= 3)
                        {
                            DeviceUtils.focusAndShowKeyboard(captchaInput, true);
                        }
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Creates the fragment with an empty arguments bundle; all of its state arrives later through
     * refreshCaptcha.
     */
    public static CaptchaDialog newInstance()
    {
        Bundle args = new Bundle();
        CaptchaDialog fragment = new CaptchaDialog();
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Configures the window as a centered, wrap-content, untitled box with a transparent
     * background (a ColorDrawable with no color) that closes on an outside touch, then builds or
     * reuses rootView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = getDialog().getWindow();
        if (StringUtils.isNotNull(dialogWindow))
        {
            dialogWindow.getAttributes().windowAnimations = R.style.common_dialog_anim_01;
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(params);
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
        }

        if (StringUtils.isNull(rootView))
        {
            rootView = inflater.inflate(R.layout.user_graph_validate_code_dialog_layout, container, false);
        }
        else
        {
            // A kept rootView may still be attached to the previous container; it is detached
            // first, because a view that already has a parent cannot be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (StringUtils.isNotNull(parent))
            {
                parent.removeView(rootView);
            }
        }
        rootView.setClickable(true);

        bindViews();
        // Displays any image that refreshCaptcha fetched before the dialog existed.
        applyGraphBitmap();
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Caller entry point. All arguments are stored before the activity check, so a null activity
     * still updates the fields but sends no request. Each call replaces the token with the current
     * millisecond count as decimal text.
     */
    public void refreshCaptcha(final BaseActivity activity, CountDownTimer countDownTimer, String phone, String countryCode, MyFacedTextView sendCodeView, CaptchaListener captchaListener, TextView hintTextview)
    {

        hintView = hintTextview;
        callback = captchaListener;
        // errorView is null until bindViews has run, so the error reset applies only after the
        // dialog has been created.
        if (errorView != null)
        {
            errorView.setVisibility(View.INVISIBLE);
            errorView.setText("Please enter a Verification code.");
        }
        this.sendCodeView = sendCodeView;
        this.countDownTimer = countDownTimer;
        this.phone = phone;
        this.countryCode = countryCode;
        captchaToken = System.currentTimeMillis() + "";

        if (activity == null){
            return;
        }
        this.activity = activity;
        AccountManager.getInstance().getVerificationCode(captchaToken).subscribe(new Observer<ApiResult<CaptchaImageInfo>>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                addDisposable(d);
                if (! activity.isLoadingShowing())
                {
                    activity.showLoading();
                }
            }

            @Override
            public void onNext(ApiResult<CaptchaImageInfo> apiResult)
            {
                activity.dismissLoading();
                if (apiResult.isSuccess() && apiResult.isNonNullByData())
                {
                    // data.view selects the path: true means an image must be solved, while false
                    // skips the dialog and verifies straight away with an empty token and captcha.
                    if (apiResult.data.view)
                    {
                        Bitmap oldBitmap = graphBitmap;
                        graphBitmap = apiResult.data.getBitmap();
                        if (isDialogShowing()){
                            applyGraphBitmap();
                        }else {
                            // show() commits a fragment transaction asynchronously, so the bitmap
                            // stays in graphBitmap and onCreateView applies it.
                            show(activity.getSupportFragmentManager(), getClass().getCanonicalName());
                        }
                        // Because graphBitmap is cleared once applied, oldBitmap is non-null only
                        // for an image fetched earlier but never displayed, and only that image is
                        // recycled here.
                        if (oldBitmap != null)
                        {
                            oldBitmap.recycle();
                        }
                    }
                    else
                    {
                        captchaToken = "";
                        verifyCode(activity, "");
                    }
                }else{
                    // Uses the server message when there is one, otherwise a generic text.
                    if(TextUtils.isEmpty(apiResult.msg)){
                        ToastUtils.showToast(CaptchaDialog.this.activity, "Failed to obtain the verification code. Please try again later");
                    }else{
                        ToastUtils.showToast(CaptchaDialog.this.activity, apiResult.msg);
                    }
                }

            }

            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
                activity.dismissLoading();
                ToastUtils.showToast(CaptchaDialog.this.activity, "Failed to obtain the verification code. Please try again later");
            }

            @Override
            public void onComplete()
            {

            }
        });

    }


    /**
     * isAdded is tested first, so getDialog() is only asked while the fragment is attached.
     */
    public boolean isDialogShowing()
    {
        return isAdded() && getDialog().isShowing();
    }
}
