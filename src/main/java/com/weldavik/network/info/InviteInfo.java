/*
 * Response for an invitation: the invite code and the texts and link to share.
 */
package com.weldavik.network.info;

import com.weldavik.http.ApiResult2;

public class InviteInfo extends ApiResult2 {
    public String inviteCode = "";
    public String link = "";
    public String desc = "";
    public String title = "";
    public String summary = "";
}
