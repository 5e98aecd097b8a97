/*
 * Plain holder for one market item: title, price, rate, type.
 */
package com.weldavik.db.bean;

public class MarketZHISHU {
	public String title = "";
	public String price = "";
	public String rate;
	public int type = 0;
}
