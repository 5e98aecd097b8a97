/*
 * Single-field event; PAYMENT_FINISHED is its only defined action value.
 */
package com.weldavik.events;

public class PaymentFinishedEvent {
    public static final String PAYMENT_FINISHED = "购买成功刷新权限";
    public String action;
}
