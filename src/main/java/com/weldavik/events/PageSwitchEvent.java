/*
 * Page switch event; TO_WIREFEED_PAGE is its only defined action.
 */
package com.weldavik.events;

public class PageSwitchEvent {
    public static final String TO_WIREFEED_PAGE = "跳转到一线页";
    public String action;
}
