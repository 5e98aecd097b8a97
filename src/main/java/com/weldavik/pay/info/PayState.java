/*
 * Holds one payment status string, which starts empty, not null.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

public class PayState extends BaseBean{
	/** 支付状态 **/
	public String status =  "";
	
}
