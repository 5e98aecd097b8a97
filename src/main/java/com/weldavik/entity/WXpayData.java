/*
 * Payment data holder; retCode and timestamp default to 0 and every string to empty, never null.
 */
package com.weldavik.entity;

public class WXpayData {
    public int retCode = 0;
    public String retmsg = "";
    public String appid = "";
    public String noncestr = "";
    public String prepayid = "";
    public long timestamp = 0;
    public String sign = "";
    public String partnerid = "";
}
