/*
 * Holds one payment amount as a string, empty by default.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

public class PayOrderInfo extends BaseBean{
	/** 支付金额 **/
	public String payAmount = "";
	
}
