/*
 * Keeps the server base addresses and endpoint paths, and builds the identifying data that
 * requests carry. setEnvironment chooses one of two sets of base addresses. Until it runs,
 * RegisterPage, URL_PREFIX, URL_WIREFEED_PREFIX, URL_MAPI_PREFIX and PAYMENT_PAGE are null, while
 * Host and HostV5 already have values. getAppInfo and getAuth build query-style strings from
 * DeviceUtils and the account held by AccountApi, encrypt them with CipherUtils and URL-encode
 * them. getHeaders and getPublicParams return a new map of plain values on each call. Each method
 * reads the current login state, so results change after login or logout.
 */
package com.zenmenix.lib.api;

import android.os.Build;

import androidx.collection.ArrayMap;

import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.api.info.UserInfo;
import com.zenmenix.lib.utils.CipherUtils;
import com.zenmenix.lib.utils.CryptoUtils;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.StringUtils;

import java.net.URLEncoder;

/**
 * [简要描述]:
 * APP所有接口类
 */
public abstract class Api {
    /**
     * setEnvironment never reassigns Host, so it keeps this value in both environments.
     */
    public static String Host = "https://gateway.newsapp.example/";

    /**
     * Starts equal to the value the online branch of setEnvironment assigns, so before any call it
     * already points at the online server.
     */
    public static String HostV5 = "https://mapiv5.newsapp.example/";

    /**
     * setEnvironment accepts these two values; any other int leaves every field as it was.
     */
    public static final int ENVIRONMENT_ONLINE = 0;
    public static final int ENVIRONMENT_TEST = 1;
    /**
     * These five stay null until setEnvironment is called with one of the two constants.
     */
    public static String RegisterPage;
    public static String URL_PREFIX;
    public static String URL_WIREFEED_PREFIX;
    public static String URL_MAPI_PREFIX;
    public static String PAYMENT_PAGE;

    /**
     * Both branches assign the same six fields, so switching between environments leaves no value
     * from the previous one behind. The switch has no default branch, so an unknown value changes
     * nothing.
     */
    public static void setEnvironment(int environment){
        switch (environment){
            case Api.ENVIRONMENT_ONLINE:
                RegisterPage = "https://u.worldnews.example/ext/register.html?simply=1";
                URL_PREFIX = "https://www.worldnews.example";
                URL_MAPI_PREFIX = "https://mapi.worldnews.example";
                URL_WIREFEED_PREFIX = "https://k.worldnews.example";
                PAYMENT_PAGE = "https://pay.worldnews.example/mall/";
                HostV5 = "https://mapiv5.newsapp.example/";
                break;
            case Api.ENVIRONMENT_TEST:
                RegisterPage = "http://u.worldnews.example/ext/register.html?simply=1";
                URL_PREFIX = "http://www.worldnews.example";
                URL_MAPI_PREFIX = "http://mapi.worldnews.example";
                URL_WIREFEED_PREFIX = "http://k.worldnews.example";
                PAYMENT_PAGE = "https://paytest.worldnews.example/mall/";
                HostV5 = "https://madminv5test.newsapp.example/";
                break;
        }
    }

    /**
     * 用户接口
     */
    public interface User{
        /**
         * These paths begin with a slash, while the Opinion path does not.
         */
        String LOGIN_BY_CBI = "/api/login.jsp";                             //登录
        String REGISTER_CBI = "/api/register.jsp";                          //注册
        String LOGOUT_CBI = "/api/logout.jsp";                              //退出登陆
        String REGISTER_EDU = "/api/regeduer.jsp";                          //EDU版注册
    }

    /**
     *
     * 意见反馈接口API
     */
    public interface Opinion{
        String sendUserOpinion = "app_api/views/savev2Action";     //提交用户意见
    }


    /**
     * 获取App信息，加密后转码 UTF-8
     */
    public static String getAppInfo(){
        // Any exception thrown while reading the user, building, encrypting or encoding is caught
        // and printed, and the method then falls through to return an empty string.
        try{
            UserInfo userInfo = AccountApi.getCurrentUser();
            // Uses "0" when there is no current user or the field is empty by StringUtils.isEmpty.
            // A logged-out device therefore sends uid=0&code=0.
            String userID = StringUtils.isEmpty(userInfo)||StringUtils.isEmpty(userInfo.getUid())?
                    "0":userInfo.getUid();
            String loginCode = StringUtils.isEmpty(userInfo)||StringUtils.isEmpty(userInfo.getLoginCode())?
                    "0":userInfo.getLoginCode();
            // Digest of device id, "android", version name and a fixed suffix. getHeaders computes
            // the same value, so both carry an identical sign for a given device and app version.
            String sign = CryptoUtils.digest(DeviceUtils.getDeviceId() + "android"
                    + DeviceUtils.getVersionName() + "SIGN_SALT_PLACEHOLDER");
            // The device id appears twice, under device and deviceid. transactionid takes a new
            // DeviceUtils.randomUuid() value on every call, so two calls build different strings.
            // systype is "android" here but "ADR" in getHeaders.
            String auth = "systype=" + "android"
                    + "&sysversion=" + DeviceUtils.getOsVersion()
                    + "&apptype=" + "22"
                    + "&appversion=" + DeviceUtils.getVersionName()
                    + "&appversionCode=" + DeviceUtils.getVersionCode()
                    + "&device=" + DeviceUtils.getDeviceId()
                    + "&deviceid=" + DeviceUtils.getDeviceId()
                    + "&sign=" + sign
                    + "&uid=" + userID
                    + "&code=" + loginCode
                    + "&model=" + DeviceUtils.getModel()
                    + "&transactionid=" + DeviceUtils.randomUuid()
                    + "&deviceType=" + "2"
                    + "&channel=" + DeviceUtils.getChannel()
                    + "&brand=" + DeviceUtils.getBrand();
            // Encryption comes first and URL-encoding second, so it is the encrypted text that is
            // made fit for a URL.
            auth = CipherUtils.encrypt(auth);
            auth = URLEncoder.encode(auth,"UTF-8");
            return auth;

        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, so callers get the same empty string as a failed build.
        return "";
    }

    /**
     * 获取认证，加密后转码 UTF-8
     */
    public static String getAuth(){
        try {
            // When no one is logged in the method returns "" without encrypting, which callers
            // cannot tell apart from the failure result.
            if(AccountApi.isLoggedIn()){
                String uid = AccountApi.getUid();
                String code = AccountApi.getLoginCode();
                // For uid 123 and code abc the plain text is "uid=123&code=abc" before encryption.
                String auth = "uid=" + uid
                        + "&code="+ code;
                auth = CipherUtils.encrypt(auth);
                auth = URLEncoder.encode(auth,"UTF-8");
                return auth;
            }else{
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a new map on each call. When logged out, User-ID and User-LC are empty strings rather
     * than absent.
     */
    public static ArrayMap<String, String> getHeaders(){
        String sign = CryptoUtils.digest(DeviceUtils.getDeviceId() + "android"
                + DeviceUtils.getVersionName() + "SIGN_SALT_PLACEHOLDER");
        ArrayMap<String , String> headers = new ArrayMap<>();
        headers.put("systype","ADR");               //系统类型 ADR（Android） iOS（IOS）
        headers.put("appversion",DeviceUtils.getVersionName());        //客户端版本
        headers.put("deviceType","2");              //设备类型
        headers.put("deviceid", DeviceUtils.getDeviceId());             //设备标识符
        headers.put("sign",sign);                   //签名
        // isLoggedIn is checked separately for User-ID and for User-LC.
        headers.put("User-ID",AccountApi.isLoggedIn()?AccountApi.getUid():"");                   //用户编号
        headers.put("User-LC",AccountApi.isLoggedIn()?AccountApi.getLoginCode():"");                   //登录码
        return headers;
    }


    /**
     * Returns a new map on each call and, unlike getHeaders, holds no user fields. sysversion is
     * read straight from Build.VERSION.RELEASE, and the version code becomes a string through
     * concatenation with "".
     */
    public static ArrayMap<String , String> getPublicParams(){
        ArrayMap params = new ArrayMap();
        params.put("deviceid",DeviceUtils.getDeviceId());
        params.put("systype","android");
        params.put("sysversion", Build.VERSION.RELEASE);
        params.put("appversion",DeviceUtils.getVersionName());
        params.put("appversionCode",DeviceUtils.getVersionCode()+"");
        params.put("channel",DeviceUtils.getChannel());
        params.put("unit","3");
        params.put("deviceType","2");
        return params;
    }
}
