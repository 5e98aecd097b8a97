package com.alipay.android.app.a;

public class a extends f.a.a.d.a {

	public a(String utdid, String esi, long lastUpdate) {
		super(utdid, esi, lastUpdate);
	}

	/**
	 * Rewraps base info as this type; null stays null.
	 */
	public static a e(f.a.a.d.a baseInfo) {
		if (baseInfo == null) {
			return null;
		}
		return new a(baseInfo.a(), baseInfo.b(), baseInfo.c());
	}

}
