/*
 * Bundles the seven string fields of a third-party login request, each starting as an empty
 * string.
 */
package com.zenmenix.lib.api.info;

import ui.base.BaseBean;

/**
 * @Description 第三方登陆请求参数
 */
public class ThirdRequestInfo extends BaseBean {

    public String type = "";               //类型
    public String thid = "";               //用户在第三方平台的id
    public String email = "";              //邮箱
    public String password = "";           //密码
    public String phone = "";              //手机号
    public String nickname = "";           //第三方平台昵称
    public String token = "";              //第三方平台token

    /**
     * Stores each argument exactly as given, so a null argument replaces the empty-string default
     * with null.
     */
    public ThirdRequestInfo(String type, String thid, String email,
                            String password, String phone, String nickname, String token) {
        this.type = type;
        this.thid = thid;
        this.email = email;
        this.password = password;
        this.phone = phone;
        this.nickname = nickname;
        this.token = token;
    }
}
