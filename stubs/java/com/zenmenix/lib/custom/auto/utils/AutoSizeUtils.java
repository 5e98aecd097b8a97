// Stand-in for the AutoLayout library (com.zhy:autolayout, not served by Maven Central), copied into
// the package the code imports. The layouts here are sized in dp, so only the called members remain.
package com.zenmenix.lib.custom.auto.utils;

import com.zenmenix.lib.utils.DeviceUtils;

/**
 * Converts sizes given in design pixels (a 750 px wide design) to screen pixels.
 */
public class AutoSizeUtils {
    public static final int DESIGN_WIDTH = 750;

    public static int scale(int designPx) {
        return Math.round(designPx * (float) DeviceUtils.getScreenWidth() / DESIGN_WIDTH);
    }
}
