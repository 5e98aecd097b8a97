/*
 * Response with five integer fields about access and subscription, each zero until set.
 */
package com.weldavik.network.info;

import com.weldavik.http.ApiResult2;

public class PagingInfo extends ApiResult2 {
    public int allAccess = 0;   // canip
    public int subscribed = 0;  // power
    public int subTo = 0;       // subto
    public int canIv = 0;       // caniv
    public int canRd = 0;       // canrd
}
