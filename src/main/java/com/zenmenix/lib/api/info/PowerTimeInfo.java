/*
 * Holds one long end time, which stays 0 until it is set.
 */
package com.zenmenix.lib.api.info;

import ui.base.BaseBean;

public class PowerTimeInfo extends BaseBean {
    public long endtime = 0;

    public PowerTimeInfo(){
    }
}
