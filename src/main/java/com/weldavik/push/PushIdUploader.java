/*
 * Builds a signed request that saves this device's JPush registration ID for the current account,
 * and returns it as an Observable. The request runs on the IO scheduler and delivers its ApiResult
 * on the Android main thread.
 */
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

import androidx.collection.ArrayMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PushIdUploader {
    public PushIdUploader() {
    }

    public Observable<ApiResult> uploadPushId() {

        //极光注册码
        final String pushId = JPushInterface.getRegistrationID(AppHelper.getContext());
        ArrayMap<String, String> params = new ArrayMap<>();
        // The signature is the digest of device ID, then push ID, then a fixed salt, concatenated
        // in that order; reordering them changes the digest.
        String signStr = DeviceUtils.getDeviceId() + pushId + "YOUR_SIGN_SALT";
        String sign = CryptoUtils.digest(signStr);
        params.put("pushid", pushId);
        params.put("sign", sign);
        params.put("uid", AccountApi.getUid());
        params.put("loginCode", AccountApi.getLoginCode());

        // observeOn(mainThread) lets subscribers update views straight from the result.
        return NetService.<ApiResult>get(Api.URL_MAPI_PREFIX + "/api/saveUroraPushing.jsp")
                .type(new TypeToken<ApiResult>() {
                }.getType())
                .params(params)
                .build()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
