/*
 * Subclasses the JPush message receiver without overriding anything.
 */
package com.weldavik.push;

import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver {
}
