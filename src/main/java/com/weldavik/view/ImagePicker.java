/*
 * Shows a bottom dialog offering to pick an image from the gallery, take a photo, or cancel. It
 * requests the needed runtime permissions before starting the matching activity for result under
 * REQUEST_PICK_IMAGE or REQUEST_CAPTURE_IMAGE. DeviceUtils.isGoogleMarket() decides the storage
 * permission: picking asks for READ_EXTERNAL_STORAGE on Google-market builds and
 * MANAGE_EXTERNAL_STORAGE otherwise. Capture asks for storage on top of the camera only on
 * non-Google-market builds. The path of the photo being captured is kept in the static
 * currentPhotoPath, shared by every caller.
 */
package com.weldavik.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.R;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

import common.core.base.util.permission.PermissionListener;
import common.core.base.util.permission.PermissionUtil;

/**
 *
 * 选择/拍摄照片窗口类
 *
 */
@SuppressWarnings("deprecation")
public class ImagePicker {

    /**
     * Request codes given to startActivityForResult; the activity tells the two results apart by
     * these values.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_CAPTURE_IMAGE = 2;
    /**
     * Set by startCapture to the file the camera is asked to write, and reset to empty when the
     * capture option is tapped, so an empty value means no capture has started since that tap.
     */
    public static String currentPhotoPath = "";

    public static void dismissDialog(Dialog dialog) {
        // Cancels only a dialog that is showing, so a null or already closed dialog is left alone.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    /**
     * 启动相机拍照，照片保存到currentPhotoPath
     */
    static void startCapture(Activity activity) {
        // Asks a camera app to save a full-size picture to a file this app chooses.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        long time = System.currentTimeMillis();
        Uri pictureUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The file sits in the app's external Pictures directory and is named from
            // CommonUtils.formatDateUs of the time in seconds, then the time in milliseconds, so
            // two captures within the same second still get different names.
            currentPhotoPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + CommonUtils.formatDateUs(
                    time / 1000) + "_" + time + ".jpg";
            pictureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(currentPhotoPath));
        } else {
            currentPhotoPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + CommonUtils.formatDateUs(
                    time / 1000) + "_" + time + ".jpg";
            // Older versions accept a plain file Uri for the same path.
            pictureUri = Uri.fromFile(new File(currentPhotoPath));
        }

        // With EXTRA_OUTPUT set, the camera writes the image to pictureUri instead of returning a
        // small thumbnail in the result Intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * 显示选择/拍摄照片的底部对话框
     */
    public static void showPhotoPickerDialog(final Activity activity) {

        // A new dialog is created on each call; the listeners below capture it so each one can
        // close this dialog.
        final Dialog dialog = new Dialog(activity, R.style.share_ad_dialog_WindowStyle);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_photo_picker_layout, null);

        View tvPick = view.findViewById(R.id.tv_pick);
        View tvCapture = view.findViewById(R.id.tv_capture);
        View tvCancel = view.findViewById(R.id.tv_cancel);

        // 选择照片
        tvPick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog closes before the permission prompt appears, so it is gone whatever
                // the outcome.
                dismissDialog(dialog);
                PermissionUtil.getInstance().requestPermission(activity, DeviceUtils.isGoogleMarket() ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                        activity.getString(R.string.read_external_storage_desc), false, new PermissionListener() {
                            @Override
                            public void onResult(int permissionResult) {
                                // A result of 1 means granted; 0 shows the refuse_permission toast
                                // and any other value shows refuse_permission_and_not_hint, both
                                // naming the storage permission.
                                if (permissionResult == 1) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                                } else if (permissionResult == 0) {
                                    com.zenmenix.lib.utils.ToastUtils.show(String.format(activity.getString(
                                            R.string.refuse_permission), activity.getString(R.string.read_external_storage_desc)));
                                } else {
                                    com.zenmenix.lib.utils.ToastUtils.show(String.format(activity.getString(
                                            R.string.refuse_permission_and_not_hint), activity
                                            .getString(R.string.read_external_storage_desc)));
                                }
                            }
                        });
            }
        });

        //拍摄照片
        tvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cleared first so a refused or failed capture leaves no path from an earlier one.
                currentPhotoPath = "";
                dismissDialog(dialog);

                //判断内存卡是否存在
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // The camera permission is requested only while external storage is mounted.
                    PermissionUtil.getInstance().requestPermission(activity, Manifest.permission.CAMERA, activity
                            .getString(R.string.camera_desc), false, new PermissionListener() {
                        @Override
                        public void onResult(int permissionResult) {
                            if (permissionResult == 1) {
                                // Google-market builds go straight to the camera; other builds
                                // must also be granted MANAGE_EXTERNAL_STORAGE, so capture starts
                                // only after both grants.
                                if (DeviceUtils.isGoogleMarket()) {
                                    startCapture(activity);
                                } else {
                                    PermissionUtil.getInstance().requestPermission(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                                            activity.getString(R.string.write_external_storage_desc), false, new PermissionListener() {
                                                @Override
                                                public void onResult(int permissionResult) {
                                                    // Same result codes as above, with the toasts naming
                                                    // the write storage description.
                                                    if (permissionResult == 1) {
                                                        startCapture(activity);
                                                    } else if (permissionResult == 0) {
                                                        com.zenmenix.lib.utils.ToastUtils.show(String.format(activity.getString(
                                                                R.string.refuse_permission), activity.getString(R.string.write_external_storage_desc)));
                                                    } else {
                                                        com.zenmenix.lib.utils.ToastUtils.show(String.format(activity.getString(
                                                                R.string.refuse_permission_and_not_hint), activity.getString(R.string.write_external_storage_desc)));
                                                    }
                                                }
                                            });
                                }
                            } else if (permissionResult == 0) {
                                com.zenmenix.lib.utils.ToastUtils.show(String.format(activity.getString(
                                        R.string.refuse_permission), activity.getString(R.string.camera_desc)));
                            } else {
                                com.zenmenix.lib.utils.ToastUtils.show(String.format(activity.getString(
                                        R.string.refuse_permission_and_not_hint), activity
                                        .getString(R.string.camera_desc)));
                            }
                        }
                    });
                } else {
                    // Uses the app's own ToastUtils with the activity, unlike the permission
                    // toasts above.
                    ToastUtils.show(activity, "Failed to access External Storage.");
                }
            }
        });

        // 点击取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog(dialog);
            }
        });

        // Full width with wrapped height, so the content spans the screen's width.
        dialog.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The pop-up animation comes from share_ad_dialog_animstyle.
        dialogWindow.setWindowAnimations(R.style.share_ad_dialog_animstyle);// 设置窗口弹出动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the changed width and height to the window.
        dialog.onWindowAttributesChanged(lp);
        // Touching outside the dialog cancels it, the same as the cancel option.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // VdsAgent is told about the dialog only after show().
        VdsAgent.showDialog(dialog);
    }

}
