/*
 * Application base class that, on process start, stores itself in sApp and initialises AppHelper
 * with the build's debug flag. It then starts StartupHelper with a callback that writes the
 * utility log to file on exit, and finally initialises Umeng analytics.
 */
package com.weldavik;

import androidx.multidex.MultiDexApplication;

import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.StartupHelper;
import com.zenmenix.lib.utils.UtilsLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class BaseApplication extends MultiDexApplication {

    protected static BaseApplication sApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Copied before AppHelper.init is called, so AppInfo's debug flag is already in place when
        // the helper is set up.
        AppHelper.debugFlag = AppInfo.DEBUG;
        sApp = this;
        AppHelper.init(this);
        new StartupHelper().start(this, new StartupHelper.Callback() {
            @Override
            public void onInit() {
            }

            @Override
            public void onExit() {
                UtilsLog.saveToFile();
            }
        });

        String appId;
        String channel;
        // Both branches read the same channel; only the Umeng app key differs between test and
        // regular channels.
        if (DeviceUtils.isTestChannel()) {
            appId = "YOUR_UMENG_TEST_APP_KEY";
            channel = DeviceUtils.getChannel();
        } else {
            appId = "YOUR_UMENG_APP_KEY";
            channel = DeviceUtils.getChannel();
        }
        UMConfigure.init(this, appId, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

    }
}
