// Stand-in for the JPush SDK (not served by Maven Central): the receiver the SDK sends its callbacks
// to (action cn.jpush.android.intent.RECEIVE_MESSAGE). The app's subclass adds nothing, so it takes
// them and does nothing.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
