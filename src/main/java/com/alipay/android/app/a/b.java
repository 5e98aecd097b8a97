/*
 * Gives this package a copy of the base TID helper whose model-returning calls hand back the
 * subclass a instead of the base Tid, so callers here never handle the base type.
 */
package com.alipay.android.app.a;

import android.content.Context;

/**
 * Static calls pass straight to the base class. loadLocalTid, loadOrCreateTID and loadTID rewrap
 * results through a.fromRealTidModel, so null stays null. getTIDValue and loadOrCreateTID are
 * synchronized on this class.
 */
public class b extends com.alipay.sdk.tid.TidHelper {

	public static void clearTID(Context context) {
		com.alipay.sdk.tid.TidHelper.clearTID(context);
	}

	public static String getIMEI(Context context) {
		return com.alipay.sdk.tid.TidHelper.getIMEI(context);
	}

	public static String getIMSI(Context context) {
		return com.alipay.sdk.tid.TidHelper.getIMSI(context);
	}

	/**
	 * The lock is this class's monitor, so it orders this read only against loadOrCreateTID; calls
	 * made straight on the base helper bypass it.
	 */
	public static synchronized String getTIDValue(Context context) {
		return com.alipay.sdk.tid.TidHelper.getTIDValue(context);
	}

	public static String getVirtualImei(Context context) {
		return com.alipay.sdk.tid.TidHelper.getVirtualImei(context);
	}

	public static String getVirtualImsi(Context context) {
		return com.alipay.sdk.tid.TidHelper.getVirtualImsi(context);
	}

	/**
	 * Any exception from the base reset reaches the caller unchanged.
	 */
	public static boolean resetTID(Context context) throws Exception {
		return com.alipay.sdk.tid.TidHelper.resetTID(context);
	}

	public static a loadLocalTid(Context context) {
		return a.fromRealTidModel(com.alipay.sdk.tid.TidHelper.loadLocalTid(context));
	}

	public static synchronized a loadOrCreateTID(Context context) {
		return a.fromRealTidModel(com.alipay.sdk.tid.TidHelper.loadOrCreateTID(context));
	}

	public static a loadTID(Context context) {
		return a.fromRealTidModel(com.alipay.sdk.tid.TidHelper.loadTID(context));
	}

}
