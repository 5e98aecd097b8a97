/*
 * Login-code status event: an action plus a msg that defaults to an empty string.
 */
package com.weldavik.events;

public class CodeStatusEvent {
    public static final String ACTION_CODE_INVALID = "登陆码无效，超出设备数限制";
    public static final String ACTION_CODE_TIMEOUT = "登陆码过期";
    public String action;
    public String msg = "";
}
