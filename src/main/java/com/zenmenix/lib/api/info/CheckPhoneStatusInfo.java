/*
 * Carries a single int, 0 until set, that reports whether a phone number already exists.
 */
package com.zenmenix.lib.api.info;

import ui.base.BaseBean;

public class CheckPhoneStatusInfo extends BaseBean {
    //手机号是否已存在
    public int exists = 0;
}
