/*
 * Copies a base Tid's tid, seed and timestamp into this subclass, and fromRealTidModel turns a
 * null input into null.
 */
package com.alipay.android.app.a;

public class a extends com.alipay.sdk.tid.Tid {

	public a(String utdid, String esi, long lastUpdate) {
		super(utdid, esi, lastUpdate);
	}

	public static a fromRealTidModel(com.alipay.sdk.tid.Tid baseInfo) {
		if (baseInfo == null) {
			return null;
		}
		return new a(baseInfo.getTid(), baseInfo.getTidSeed(), baseInfo.getTimestamp());
	}

}
