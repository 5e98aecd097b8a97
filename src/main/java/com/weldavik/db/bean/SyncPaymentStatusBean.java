/*
 * Payment status record that toJSONObject turns into a JSONObject with one key per field, named
 * like the field. amount is written as a plain decimal string through toPlainString, so a value of
 * 1E+2 comes out as "100" rather than in exponent form; the long and int fields go in as JSON
 * numbers.
 */
package com.weldavik.db.bean;

import android.util.Log;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 同步信息
 */
public class SyncPaymentStatusBean {
    public String uid = "";
    public String loginCode = "";
    public String transactionId = "";
    /**
     * Starts at zero and must stay non-null, because toJSONObject calls toPlainString on it.
     */
    public BigDecimal amount = new BigDecimal("0");
    public long transactionBeginTime;
    public long transactionEndTime;
    public long maturityTime;
    public int status;
    public int paymentChannel;
    public String  sign = "";
    public String short_description = "";//商品名称

    /**
     * If any put throws, the error is logged and null is returned instead of a partial object, so
     * callers must check for null.
     */
    public final JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("loginCode", loginCode);
            jsonObject.put("transactionId", transactionId);
            jsonObject.put("amount", amount.toPlainString());
            jsonObject.put("transactionBeginTime", transactionBeginTime);
            jsonObject.put("transactionEndTime", transactionEndTime);
            jsonObject.put("transactionEndTime", transactionEndTime);
            jsonObject.put("maturityTime", maturityTime);
            jsonObject.put("status", status);
            jsonObject.put("paymentChannel", paymentChannel);
            jsonObject.put("sign", sign);
            jsonObject.put("short_description", short_description);
        } catch (Exception e) {
            Log.e("SyncPaymentStatusBean", "Error", e);
            jsonObject = null;
        }
        return jsonObject;
    }
}
