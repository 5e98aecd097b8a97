/*
 * Event whose action has one defined value, ACTION_COOKIES_CLEARED.
 */
package com.weldavik.events;

public class CookieEvent {
    public static final String ACTION_COOKIES_CLEARED = "Cookies被清除了";
    public String action;
}
