/*
 * Event pairing an action, one of three defined constants, with a PowerInfo payload in info.
 */
package com.weldavik.events;

import com.weldavik.network.info.PowerInfo;

public class PowerEvent {
    public final static String POWER_TIME_UPDATED = "权限时间更新";
    public final static String POWER_TIME_UPDATED_AND_SAVEPUSHID = "同步推送ID";
    public final static String SYNC_POWER_SUCCESS = "权限同步成功";
    public String action;
    public PowerInfo info;
}
