/*
 * Response carrying one integer count, starting at zero.
 */
package com.weldavik.network.info;

import com.weldavik.http.ApiResult2;

public class CountInfo extends ApiResult2 {
    public int count = 0;
}
