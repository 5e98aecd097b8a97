/*
 * Carries the result of a pre-order request: an order number, one data field per payment channel,
 * a link flag for the union pay data and a status string.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

/**
 * 预下单返回数据
 */
public class PayInfoPre extends BaseBean {

    public String orderSn = "";
    /**
     * Null by default and, like pre_entrustweb_id and status, has no getter or setter, so it is
     * reached only as a public field.
     */
    public PayInfoPreForWX wxpayData = null;//微信
    public String weixinUrl ="";//微信
    public String pre_entrustweb_id;
    public String alipayData ="";
    public String unionpayData="";
    public int isUrl = 0; // 1 标识 unionpayData 为链接
    public String status;

    public String getAlipayData() {
        return alipayData;
    }

    public int getIsUrl() {
        return isUrl;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getUnionpayData() {
        return unionpayData;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }

    public void setAlipayData(String alipayData) {
        this.alipayData = alipayData;
    }

    public void setIsUrl(int isUrl) {
        this.isUrl = isUrl;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setUnionpayData(String unionpayData) {
        this.unionpayData = unionpayData;
    }

    public void setWeixinUrl(String weixinUrl) {
        this.weixinUrl = weixinUrl;
    }


}
