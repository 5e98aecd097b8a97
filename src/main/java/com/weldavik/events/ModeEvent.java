/*
 * Mode event; MODE_DAY (1) and MODE_NIGHT (2) are the defined values for mode.
 */
package com.weldavik.events;

public class ModeEvent {
    public final static String ACTION_MODE_SWITCH = "模式切换";//日夜间模式

    public final static int MODE_DAY = 1;
    public final static int MODE_NIGHT = 2;
    public String action;
    public int mode;
}
