package com.weldavik.push;

import cn.jpush.android.api.JPushInterface;

import com.zenmenix.lib.api.Api;
import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.net.NetService;
import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.CryptoUtils;
import com.zenmenix.lib.utils.DeviceUtils;
import com.google.gson.reflect.TypeToken;

import g.a.b0;

/**
 * Sends the JPush registration id together with the current account's uid and login code.
 */
public class PushIdUploader {
    public PushIdUploader() {
    }

    public b0<ApiResult> uploadPushId() {

        //极光注册码
        final String pushId = JPushInterface.getRegistrationID(AppHelper.getContext());
        c.f.a params = new c.f.a<>();
        // Concatenated with no separator, so the server must build the same string. Device "d1"
        // with push id "p9" digests "d1p9" followed by the salt.
        String signStr = DeviceUtils.getDeviceId() + pushId + "YOUR_SIGN_SALT";
        String sign = CryptoUtils.digest(signStr);
        params.put("pushid", pushId);
        params.put("sign", sign);
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());

        return NetService.get(Api.URL_MAPI_PREFIX + "/api/saveUroraPushing.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(params)
                .build()
                .I5(g.a.e1.b.c())
                .a4(g.a.s0.d.a.c());
    }
}
