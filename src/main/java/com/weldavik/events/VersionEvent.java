/*
 * Event with one action field and one defined value, TO_GOOGLEMARKET.
 */
package com.weldavik.events;

public class VersionEvent {
    public static final String TO_GOOGLEMARKET = "toGoogleMarket";
    public String action;
}
