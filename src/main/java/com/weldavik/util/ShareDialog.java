/*
 * Builds and shows a bottom-anchored share sheet whose grid lists sharing targets detected from
 * installed apps, followed by fixed email, copy and more entries. show() inflates and displays the
 * dialog in one step and wires the cancel button. A tapped grid item is posted as a ShareEvent on
 * the default EventBus, and the dialog then closes. The event carries the activity, the chosen
 * platform key, the share params' type and feed bean, and the uuid. The redpacket flag, set when
 * type is 1, switches the title text and size and is passed to both the adapter and the event.
 */
package com.weldavik.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.adapter.SharePlatformAdapter;
import com.weldavik.events.ShareEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog {

    public static final int MAX_COLUMNS = 4;
    public static final String MORE_KEY = "more";

    private Activity activity;

    /**
     * Holds platform keys in display order; loadPlatforms rebuilds it each time the dialog view is
     * built.
     */
    List<String> platforms = new ArrayList<>();
    private ShareParams shareParams;
    private Runnable callback;
    private String title;
    private String tag;
    /**
     * Forwarded unchanged in each ShareEvent; the three-argument constructor passes an empty
     * string.
     */
    String uuid;
    private boolean isRedpacket;

    public ShareDialog(Activity activity, ShareParams shareParams, Runnable callback) {
        this(activity, shareParams, callback, "");
    }

    public ShareDialog(Activity activity, ShareParams shareParams, Runnable callback, String uuid) {
        this.activity = activity;
        this.shareParams = shareParams;
        this.callback = callback;
        this.uuid = uuid;
    }

    /**
     * 设置支持的share平台
     *
     * @param platforms
     */
    public void setPlatforms(List<String> platforms) {
        this.platforms.clear();
        this.platforms = platforms;
    }

    /**
     * createDialogView already calls show on the dialog, so the cancel listener is attached after
     * the dialog is visible.
     */
    public void show() {
        final Dialog shareDialog = new Dialog(activity,
                R.style.share_ad_dialog_WindowStyle);
        View mDialogView = createDialogView(shareDialog);
        mDialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();//弹窗消失
                }
            }
        });
    }

    private View createDialogView(final Dialog shareDialog) {
        View mDialogView = activity.getLayoutInflater().inflate(R.layout.layout_more_share_dialog, null);
        TextView tvTitle = mDialogView.findViewById(R.id.tv_share_title);
        GridView gridView = mDialogView.findViewById(R.id.gridview_platform);

        loadPlatforms();
        // The column count equals the item count, capped at MAX_COLUMNS. Email, copy and more are
        // always present, so there are at least 3 items. No detected apps gives 3 columns, while
        // two detected apps give 5 items in 4 columns.
        if (platforms.size() < MAX_COLUMNS) {
            gridView.setNumColumns(platforms.size());
        } else {
            gridView.setNumColumns(MAX_COLUMNS);
        }
        // Type 1 marks a redpacket share. The title size is set in raw pixels (42 versus 52), so
        // it is not scaled by screen density.
        isRedpacket = (shareParams.type == 1);
        if (isRedpacket) {
            tvTitle.setText(R.string.redpacket_share_hint);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
        } else {
            tvTitle.setText(R.string.normal_share_hint);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52);
        }
        SharePlatformAdapter adapter = new SharePlatformAdapter(activity, platforms, isRedpacket);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap posts exactly one event and then closes the dialog; the sharing itself
                // is left to whatever subscribes to ShareEvent.
                String item = (String) adapter.getItem(position);
                ShareEvent event = new ShareEvent();
                event.action = "文章分享";
                event.activity = activity;
                event.plateform = item;
                event.type = shareParams.type;
                event.uuid = uuid;
                event.wireFeedBean = shareParams.wireFeed;
                event.isRedpacket = isRedpacket;
                EventBus.getDefault().post(event);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }
            }
        });
        shareDialog.setContentView(mDialogView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // The window changes come after setContentView. Bottom gravity plus MATCH_PARENT width
        // make the dialog a full-width sheet, and onWindowAttributesChanged applies the changed
        // params.
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.share_ad_dialog_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(lp);

        // Touching outside the dialog cancels it, the same as the cancel button.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        return mDialogView;
    }

    /**
     * Facebook and Twitter are inserted at the front, so whichever is found later ends up first.
     * WeChat (chat and moments), LinkedIn and WhatsApp are appended in discovery order. Email, copy and more always
     * come last.
     */
    private void loadPlatforms() {
        platforms.clear();
        PackageManager packageManager = activity.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        // Only exact package names match. A null package list still yields the three fixed
        // entries.
        if (packages != null) {
            for (PackageInfo info : packages) {
                String packageName = info.packageName;
                if (packageName.equals("com.facebook.katana")) {
                    platforms.add(0, "facebook");
                } else if (packageName.equals("com.twitter.android")) {
                    platforms.add(0, "twitter");
                } else if (packageName.equals("com.tencent.mm")) {
                    platforms.add("wechat");
                    platforms.add("wechatmoment");
                } else if (packageName.equals("com.linkedin.android")) {
                    platforms.add("linkedin");
                } else if (packageName.equals("com.whatsapp")) {
                    platforms.add("whatsapp");
                }
            }
        }
        platforms.add("email");
        platforms.add("copy");
        platforms.add(MORE_KEY);
    }

}
