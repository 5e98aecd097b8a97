/*
 * Single-method callback through which tasks hand their result to callers.
 */
package com.weldavik.task;

import com.weldavik.http.ApiResult2;

public interface ResultCallback {
    void onResult(ApiResult2 result);
}
