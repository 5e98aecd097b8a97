/*
 * Handles JPush broadcasts, acting only when a notification has been opened. It parses the JSON
 * extra into a PushMessageEntity and opens the screen it points to. It then sends a tracking event
 * and reports the open back to JPush. If MainActivity is not on ActivityStackManager's stack,
 * MainActivity is launched with the whole message. Otherwise article_type selects a topic, link or
 * content screen, or the app is just brought forward.
 */
package com.weldavik.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.weldavik.ZenmeNixApplication;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.activity.TopicDetailActivity;
import com.weldavik.config.DeviceInfo;
import com.weldavik.entity.PushMessageEntity;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.util.ActivityStackManager;
import com.weldavik.util.CommonUtils;
import com.growingio.android.sdk.collection.AbstractGrowingIO;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    private static final String PUSH_TAG = "tuisong";

    /**
     * Overwritten by every broadcast that carries a non-empty extra.
     */
    PushMessageEntity pushMessage = null;

    /**
     * 根据推送消息打开对应的界面
     */
    private void openTargetActivity(Context context, PushMessageEntity p) {
        Intent i = null;
        ActivityStackManager activityStackManager = ActivityStackManager.getInstance();

        i = new Intent();
        i.putExtra("is_from_push_j", true);
        // NEW_TASK is required because startActivity is called with a receiver's Context rather
        // than an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!activityStackManager.hasActivity(MainActivity.class)) {
		/*
		    * 主界面不在时跳转到主界面,并带上推送消息
		    */
            i.setClass(context, MainActivity.class);
            i.putExtra("PushMessage", p);
        } else {
            // Type 3 needs topic_id, and types 2 and 1 need article_url; for example, type 1 with
            // an empty URL falls through to the final branch.
            if ((p.article_type == 3) && !TextUtils.isEmpty(p.topic_id)) {
                i.putExtra("topicId", p.topic_id);
                i.setClass(context, TopicDetailActivity.class);
            } else if ((p.article_type == 2) && !TextUtils.isEmpty(p.article_url)) {
                i.putExtra("url", p.article_url);
                i.setClass(context, ZenmenixLinkActivity.class);
            } else if ((p.article_type == 1) && !TextUtils.isEmpty(p.article_url)) {
                i.putExtra("url", p.article_url);
                // A static application flag chooses between the two content screens.
                if (ZenmeNixApplication.fastContentEnabled)
                    i.setClass(context, FastContentActivity.class);
                else i.setClass(context, ContentActivity.class);
            }else{
                //无可跳转的内容时,把应用带回前台
                if (!CommonUtils.isAppInForeground(context)){
                    // Relaunches the class of the activity on top of the stack, using a fresh
                    // Intent without the push extras.
                    Activity activity=ActivityStackManager.getInstance().getTopActivity();
                    i=new Intent(context,activity.getClass());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(i);
                }
                // Returning here skips the final startActivity, so when the app is already in the
                // foreground nothing opens.
                return;
            }
        }
        context.startActivity(i);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // EXTRA_EXTRA carries the custom JSON payload that decides the target screen.
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String title = bundle.getString(JPushInterface.EXTRA_ALERT);
        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        // Broadcasts with no extra, or with an extra that fails to parse, are ignored.
        if (!TextUtils.isEmpty(message)) {
            pushMessage = ZenmeNixJsonParser.parsePushMessage(message);
            if (pushMessage == null)
                return;

            //仅处理通知被打开的情况
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    /*
                     * 根据意向打开Activity
                     */
                openTargetActivity(context, pushMessage);
                // The tracking event holds the alert text, the current time in milliseconds as a
                // string, and the channel.
                JSONObject object = new JSONObject();
                try {
                    object.put("activity", bundle.getString(JPushInterface.EXTRA_ALERT));
                    object.put("time", System.currentTimeMillis() + "");
                    object.put("user", DeviceInfo.getChannelLegacy(context));
                } catch (JSONException e) {
                    // A failed put is only printed, and the event is still sent with whatever keys
                    // were added.
                    e.printStackTrace();
                }
                AbstractGrowingIO.getInstance().track("极光推送", object);

                // Reports the open with the message ID so JPush can count it in its open
                // statistics.
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            }
        }
    }


}
