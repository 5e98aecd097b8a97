/*
 * Response carrying one last-modified time as a long, zero until set.
 */
package com.weldavik.network.info;

import com.weldavik.http.ApiResult2;

public class TimestampInfo extends ApiResult2 {
    public long lastModified = 0;
}
