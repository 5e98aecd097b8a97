/*
 * Lists the supported payment methods, each with a code string and a label; the constructor takes
 * the code first.
 */
package com.weldavik.pay.protogenes;

/**
 * 支付方式枚举.
 */
public enum PayType {
    WX("1", "微信"),//微信
    ZFB("2", "支付宝"),//支付宝
    PAYPAL("5", "paypal"),
    STRIPE("22", "stripe");
    private String label;
    private String code;//编码


    PayType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }
}
