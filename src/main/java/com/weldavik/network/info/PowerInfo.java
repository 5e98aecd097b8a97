/*
 * Response with a list of power entries plus status, start and end times, token, message and type;
 * the list starts empty.
 */
package com.weldavik.network.info;

import com.weldavik.entity.PowerBean;

import java.util.ArrayList;
import java.util.List;

import com.weldavik.http.ApiResult2;

public class PowerInfo extends ApiResult2 {
    public List<PowerBean> powers = new ArrayList<>();
    public int status = 0;
    public long startTime = 0;
    public long endTime = 0;
    public String token = "";
    public String message = "";
    public int type = 0;
}
