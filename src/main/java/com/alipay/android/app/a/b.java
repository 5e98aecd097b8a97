package com.alipay.android.app.a;

import android.content.Context;

/**
 * Static calls pass straight to the base class. n, o and p rewrap results through a.e, so null
 * stays null. g and o are synchronized on this class.
 */
public class b extends f.a.a.d.b {

	public static void d(Context context) {
		f.a.a.d.b.d(context);
	}

	public static String e(Context context) {
		return f.a.a.d.b.e(context);
	}

	public static String f(Context context) {
		return f.a.a.d.b.f(context);
	}

	public static synchronized String g(Context context) {
		return f.a.a.d.b.g(context);
	}

	public static String h(Context context) {
		return f.a.a.d.b.h(context);
	}

	public static String i(Context context) {
		return f.a.a.d.b.i(context);
	}

	public static boolean m(Context context) throws Exception {
		return f.a.a.d.b.m(context);
	}

	public static a n(Context context) {
		return a.e(f.a.a.d.b.j(context));
	}

	public static synchronized a o(Context context) {
		return a.e(f.a.a.d.b.k(context));
	}

	public static a p(Context context) {
		return a.e(f.a.a.d.b.l(context));
	}

}
