/*
 * Holds the parameter set returned for a WeChat pay call: a return code and message plus the app,
 * nonce, package, prepay, timestamp, sign and partner fields, all strings that start empty except
 * the int retcode.
 */
package com.weldavik.pay.info;

import com.google.gson.annotations.SerializedName;

import ui.base.BaseBean;

public class PayInfoPreForWX extends BaseBean {
    /**
     * Defaults to 0 when never set, so a missing code and a code of 0 look the same.
     */
    public int retcode;
    public String retmsg = "";
    public String appid = "";
    public String noncestr = "";
    /**
     * The JSON key is package, a reserved word in Java, so Gson maps that key onto packagevalue
     * through this annotation; the field can be renamed without losing the mapping, but removing
     * the annotation breaks it.
     */
    @SerializedName("package")
    public String packagevalue = "";
    public String prepayid = "";
    public String timestamp = "";
    public String sign = "";
    public String partnerid = "";


    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackagevalue(String packagevalue) {
        this.packagevalue = packagevalue;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Labels the output WXOutParams rather than the class name and prints every field, sign
        // included.
        return "WXOutParams [retcode=" + retcode + ", retmsg=" + retmsg
                + ", appid=" + appid + ", noncestr=" + noncestr
                + ", packagevalue=" + packagevalue + ", prepayid=" + prepayid
                + ", timestamp=" + timestamp + ", sign=" + sign
                + ", partnerid=" + partnerid + "]";
    }

}
