// Stand-in for the UMeng common SDK (com.umeng.umsdk:common is served, but its init needs the
// native umeng-asms library and reports to UMeng's servers): start-up keeps the key and channel only.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    static String appKey;
    static String channel;
    static boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        initialized = true;
    }

    public static boolean getInitStatus() {
        return initialized;
    }
}
