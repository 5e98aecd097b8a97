/*
 * Response carrying a status number and a message text.
 */
package com.weldavik.network.info;

import com.weldavik.http.ApiResult2;

public class TitledCountInfo extends ApiResult2 {
    public int status = 0;
    public String message = "";
}
