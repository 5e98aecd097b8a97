/*
 * Collects a feedback report (email, message, attached pictures and a checkbox flag) and hands it
 * to FeedbackUploadDialog. Two FormTextWatchers keep the submit button enabled only while both
 * text fields hold non-blank text. Pictures come back through onActivityResult and are kept in the
 * grid adapter. Submit validates the email and the network, then either opens the upload dialog
 * directly or first asks for confirmation when not on Wi-Fi and logChecked is set or pictures are
 * attached. The static logChecked flag and FeedbackUploadDialog.uploadState are shared with other
 * classes and reset in onCreate.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.adapter.ImageDeleteListener;
import com.weldavik.fragment.FeedbackUploadDialog;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.view.CustomDialog;
import com.weldavik.view.ImagePicker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class UserOpinionActivity extends SlidingActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;

    private EditText emailInput;
    private EditText messageInput;
    private GridView picturesGrid;
    private ImageDeleteListener pictureAdapter;

    private View logCheckLayout;
    private ImageView logCheckIcon;
    /**
     * Static, so other classes can read it. onCreate sets it back to true for each new form, and
     * the checkbox row toggles it.
     */
    public static boolean logChecked = true;
    
    private TextView maxNumTips;
    private TextView submitView;

    private WebView contentWebView;
    /**
     * Filled by initIconRes, which only updateLogCheckIcon calls. The toggle in onClick relies on
     * onCreate having called updateLogCheckIcon first; otherwise both ids would still be 0.
     */
    private int checkedIconRes;
    private int uncheckedIconRes;

    /**
     * One instance is attached to each text field, and a change in either one rechecks both
     * fields.
     */
    class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(emailInput.getText().toString().trim())
                    && !TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                submitView.setEnabled(true);
            } else {
                submitView.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_user_opinion_layout);
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Report a Problem");

        emailInput = findViewById(R.id.et_account);
        // The watcher is attached before the email is prefilled below, so that setText runs it;
        // with the message still empty, submit starts disabled.
        emailInput.addTextChangedListener(new FormTextWatcher());
        messageInput = findViewById(R.id.et_message);
        messageInput.addTextChangedListener(new FormTextWatcher());

        picturesGrid = findViewById(R.id.gridview_pics);
        logCheckIcon = findViewById(R.id.iv_log_check);
        logCheckLayout = findViewById(R.id.ll_log_check);
        maxNumTips = findViewById(R.id.tv_max_num_tips);

        submitView = findViewById(R.id.tv_submit);
        contentWebView = findViewById(R.id.content_webview);

        String email = AccountApi.getEmail();
        // Prefills the account email and puts the cursor at its end.
        if (StringUtils.isNotEmpty(email)) {
            emailInput.setText(email);
            emailInput.setSelection(email.length());
        }

        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        logCheckLayout.setOnClickListener(this);

        pictureAdapter = new ImageDeleteListener(this);
        picturesGrid.setAdapter(pictureAdapter);

        logChecked = true;
        updateLogCheckIcon();

        // Resets the shared upload state, so that a value of 1 left over from an earlier form
        // doesn't block showUploadDialog.
        FeedbackUploadDialog.uploadState = 0;

        tracker.setScreenName("用户反馈页");
        sendScreenView();
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WebSettings webSettings = contentWebView.getSettings();
        try {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setDefaultFontSize(15);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSaveFormData(false);
            webSettings.setSavePassword(false);
            webSettings.setSupportZoom(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            if (NetworkUtils.checkNetwork(this, false)) {
                // 有网络
                if (webSettings != null) {
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        contentWebView.loadUrl("https://www.news-portal.example/faq/");
        VdsAgent.loadUrl(contentWebView, "https://www.news-portal.example/faq/");
    }

    private void initIconRes() {
        uncheckedIconRes = R.mipmap.icon_unchecked;
        checkedIconRes = R.mipmap.icon_checked;
    }

    private void updateLogCheckIcon() {
        // Sets the icon ids first, then shows the icon that matches logChecked.
        initIconRes();
        if (logCheckIcon != null && logChecked) {
            logCheckIcon.setBackgroundResource(checkedIconRes);
        } else {
            logCheckIcon.setBackgroundResource(uncheckedIconRes);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String picturePath = null;
                    if (data != null && data.getData() != null) {
                        String rawPath = data.getData().toString();
                        if (rawPath.startsWith("content://")) {
                            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                picturePath = cursor.getString(0);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } else {
                            picturePath = data.getData().toString();
                        }
                        if (!TextUtils.isEmpty(picturePath)) {
                            pictureAdapter.addPicture(picturePath);
                        }
                    }
                    break;
                case 2:
                    String path = ImagePicker.currentPhotoPath;
                    if (!TextUtils.isEmpty(path)) {
                        pictureAdapter.addPicture(path);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Repeated taps within the ClickUtils window are ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitFeedback();
                break;
            case R.id.ll_log_check:
                // Toggles the flag and swaps the icon directly, using the ids set earlier by
                // updateLogCheckIcon.
                if (logChecked) {
                    logChecked = false;
                    logCheckIcon.setBackgroundResource(uncheckedIconRes);
                } else {
                    logChecked = true;
                    logCheckIcon.setBackgroundResource(checkedIconRes);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Continue dismisses this dialog and opens the upload dialog with the same paths. Later only
     * dismisses it and leaves the form as it is.
     */
    private void showMobileDataDialog(final ArrayList<String> paths) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage("You are using mobile data now.");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                showUploadDialog(paths);
            }
        });

        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private void showUploadDialog(ArrayList<String> paths) {
        // 1 marks an upload in progress
        if (FeedbackUploadDialog.uploadState != 1) {
            // The dialog receives the current email and message text untrimmed, along with the
            // picture paths.
            DialogFragment dialog = FeedbackUploadDialog.newInstance(emailInput.getText().toString(), messageInput.getText().toString(), paths);
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.show(fragmentManager, "upload");
            VdsAgent.showDialogFragment(dialog, fragmentManager, "upload");
        }
    }

    private void submitFeedback() {
        // The email is checked after trimming. An invalid one focuses the field and shows an error
        // toast, and nothing is uploaded.
        if (!CommonUtils.isEmail(emailInput.getText().toString().trim())) {
            CommonUtils.focusInput(context, emailInput, true);
            ToastUtils.showToast(this, context.getResources().getString(R.string.error_msg_not_an_email));
            return;
        }
        // Stops when NetworkUtils.checkNetwork fails.
        if (!NetworkUtils.checkNetwork(this, true)) {
            return;
        }
        // The adapter's paths are copied into a new list, which is passed on to the dialogs.
        ArrayList<String> paths = new ArrayList<String>();
        paths.addAll(pictureAdapter.getPicturePaths());

        // Example: on mobile data with logChecked false and no pictures, the upload dialog opens
        // directly. Setting logChecked or adding one picture sends it through the confirmation
        // dialog first.
        if (!NetworkUtils.isWifiConnected(this) && (logChecked || !paths.isEmpty())) {
            showMobileDataDialog(paths);
        } else {
            showUploadDialog(paths);
        }
    }

    /**
     * Clears both fields and the pictures. Clearing the text runs the watchers, which disable
     * submit.
     */
    public void resetForm() {
        emailInput.setText("");
        messageInput.setText("");
        pictureAdapter.clearPictures();
    }

    public void updateMaxNumTips() {
        // The tip is shown while the adapter reports 0 or 1 items and hidden from 2 items up.
        if (pictureAdapter.getCount() > 1) {
            maxNumTips.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(maxNumTips, View.GONE);
        } else {
            maxNumTips.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(maxNumTips, View.VISIBLE);
        }
    }

}
