/*
 * Event carrying an action string, whose defined values are the four constants below.
 */
package com.weldavik.events;

public class AccountEvent {
    public static final String ACTION_LOGIN_SUCCESS = "CBI登录成功";
    public static final String ACTION_LOGOUT_SUCCESS = "CBI退出登录成功";
    public static final String PHONE_UPDATE = "修改手机成功";
    public static final String EMAIL_UPDATE = "绑定邮箱成功";

    public String action;
}
