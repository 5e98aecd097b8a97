/*
 * Payment event carrying a result message, URL, prepay id and uuid, all null by default.
 */
package com.weldavik.events;

public class PayEvent {
    public String result_msg;
    public String url;
    public String prepayId;
    public String uuid;
}
