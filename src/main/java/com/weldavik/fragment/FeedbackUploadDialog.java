/*
 * Shows a dialog that uploads user feedback and reports its progress. When the view is first
 * created, the log folder is zipped on an io thread if the form's log option is set. Then, on the
 * main thread, the zip path, image paths, account, message and device and network details go to
 * uploadPic, whose progress and result callbacks are posted back to the views. The static
 * uploadState follows the phases set by updateProgress, showSuccess and showFailure. The single
 * button dismisses the dialog, and after a success it also resets the host form. onDestroy cancels
 * the zip step, deletes the zip and sets the state back to none.
 */
package com.weldavik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.account.UserOpinionServiceKt;
import com.zenmenix.lib.utils.FileUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.R;
import com.weldavik.activity.UserOpinionActivity;
import com.weldavik.config.DeviceInfo;
import com.weldavik.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class FeedbackUploadDialog extends DialogFragment implements View.OnClickListener {
    public static final int STATE_NONE = 0;//未开始上传
    public static final int STATE_UPLOADING = 1;//上传中
    public static final int STATE_SUCCESS = 2;//上传成功
    public static final int STATE_FAILED = 3;//上传失败

    /**
     * Static, so it is shared by every instance and readable without a dialog reference; onDestroy
     * sets it back to STATE_NONE.
     */
    public static int uploadState = STATE_NONE;

    private TextView stateText;
    private TextView messageText;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView operationButton;

    private Activity activity;

    private Disposable disposable;

    private String downAccount;
    private String message;
    private ArrayList<String> paths;

    private static final String KEY_ACCOUNT = "bundle_key_down_account";
    private static final String KEY_MESSAGE = "bundle_key_message";
    private static final String KEY_PATHS = "bundle_key_paths";

    String logDir = FileUtils.getRootPath() + File.separator + "Log";
    /**
     * A fixed path, so each upload overwrites the same archive, and onDestroy deletes it.
     */
    String zipPath = FileUtils.getRootPath() + File.separator + "tempLog" + ".zip";

    /**
     * Puts the values in the fragment arguments so they survive recreation; onAttach reads them
     * back, so the dialog must be built here.
     */
    public static FeedbackUploadDialog newInstance(String account, String message, ArrayList<String> paths) {
        FeedbackUploadDialog dialog = new FeedbackUploadDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT, account);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putStringArrayList(KEY_PATHS, paths);
        dialog.setArguments(bundle);
        return dialog;
    }


    private void uploadFeedback() {


        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // Zipping runs on the io scheduler because of subscribeOn below; when logs
                        // are not selected nothing is zipped and the upload starts at once.
                        if (UserOpinionActivity.logChecked) {
                            // 压缩Log文件夹
                            FileUtils.zipFolder(logDir, zipPath);
                        }
                        // The empty string is only a signal to start the upload; onNext ignores
                        // its value.
                        emitter.onNext("");
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the zip step if the dialog goes away before
                        // it finishes.
                        disposable = d;
                    }

                    @Override
                    public void onNext(String value) {
                        // Runs on the main thread because of observeOn. Both callbacks touch views
                        // only through stateText.post, which queues the work on the UI thread.
                        UserOpinionServiceKt.uploadPic(UserOpinionActivity.logChecked, zipPath, paths, AccountApi.getUid(), downAccount, message, DeviceInfo.getInstallId(), DeviceInfo.getUniqueId(), NetworkUtils.getIpAddress(), NetworkUtils.getNetworkType(),
                                progress -> {
                                    stateText.post(() -> updateProgress(progress));

                                    // The callback type requires a return value, and none is used,
                                    // so null is returned.
                                    return null;
                                }, result -> {

                                    stateText.post(() -> {
                                        if (result.isSuccess()) {
                                            showSuccess();
                                        } else {
                                            showFailure();
                                        }
                                    });

                                    return null;

                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed zip shows the failure screen, and uploadPic is never called.
                        showFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @SuppressLint("SetTextI18n")
    public void updateProgress(float progress) {

        // Progress is a fraction that is scaled and truncated, e.g. 0.375 gives 37 on the bar and
        // "37%".
        progressBar.setProgress((int) (progress * 100));
        progressText.setText(((int) (progress * 100)) + "%");
        uploadState = STATE_UPLOADING;
        // While uploading, the button reads Cancel; onClick only dismisses, because the state is
        // not STATE_SUCCESS.
        operationButton.setText("Cancel");

        messageText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }

    public void showSuccess() {

        stateText.setText("Success");
        messageText.setText("Thank you for your feedback.");
        messageText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        uploadState = STATE_SUCCESS;
        operationButton.setText("OK");
    }

    public void showFailure() {

        stateText.setText("Failed!");
        messageText.setText("Failed to submit your feedback. Please retry.");
        messageText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        // The button text is not changed, so after progress updates it still reads Cancel.
        uploadState = STATE_FAILED;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        Bundle bundle = getArguments();
        // getArguments is read without a null check, so the arguments must have been set by
        // newInstance.
        downAccount = bundle.getString(KEY_ACCOUNT);
        message = bundle.getString(KEY_MESSAGE);
        paths = bundle.getStringArrayList(KEY_PATHS);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_operation) {
            // The cast requires the host to be UserOpinionActivity; resetForm runs only after a
            // success, so failed feedback stays in the form for a retry.
            if (uploadState == STATE_SUCCESS && activity != null) {
                ((UserOpinionActivity) activity).resetForm();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.verifyDialog);
        // Back presses and outside touches cannot close the dialog, so the button is the only way
        // out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_upload_pic, container);

        stateText = view.findViewById(R.id.tv_state);
        messageText = view.findViewById(R.id.tv_msg_uploading);
        progressBar = view.findViewById(R.id.probar);
        progressText = view.findViewById(R.id.tv_progress);
        operationButton = view.findViewById(R.id.tv_operation);
        operationButton.setOnClickListener(this);

        Window window = getDialog().getWindow();
        if (StringUtils.isNotNull(window)) {
            // Padding is removed and the window is set to wrap its content and center, so the
            // dialog takes the size of its layout.
            window.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            //去掉默认dialog的背景黑框的方法
            window.setBackgroundDrawable(new ColorDrawable());
        }


        // The upload starts when the view is first created, not when it is restored.
        if (savedInstanceState == null) {
            uploadFeedback();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        // Runs whether or not the upload finished, so the temporary archive never outlives the
        // dialog.
        File file = new File(zipPath);
        if (file.exists()) {
            file.delete();
        }
        uploadState = STATE_NONE;
    }
}
