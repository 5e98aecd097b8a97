/*
 * Holds a user's account data. Api.getAppInfo reads uid and loginCode from the instance that
 * AccountApi.getCurrentUser returns. Every String field starts as "", every int as 0 and origin as
 * an empty HashMap, so a new instance has no null field. The setters store their argument as
 * given, so passing null replaces those defaults. Api.getAppInfo sends "0" for a uid or loginCode
 * that StringUtils.isEmpty reports as empty.
 */
package com.zenmenix.lib.api.info;

import com.google.gson.annotations.SerializedName;

import ui.base.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
*@Description 用户个人信息
*/
public class UserInfo extends BaseBean {
    public String uid = "";
    public String loginCode = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String phone = "";
    /**
     * A raw Map with no key or value types, so readers must cast what they take out of it.
     */
    public Map origin = new HashMap();
    public String sam = "";
    public String sign = "";
    /**
     * Gson maps the JSON key "new" to this field, since new is a Java keyword and cannot be used
     * as a field name.
     */
    @SerializedName("new")
    public String isNew = "";
    public int type = 0;
    public int user = 0;
    public int kind = 0;
    public int pwd = 0;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIsNew() {
        return isNew;
    }

    public int getKind() {
        return kind;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public String getPhone() {
        return phone;
    }

    public int getPwd() {
        return pwd;
    }

    public String getSam() {
        return sam;
    }

    public String getSign() {
        return sign;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getUser() {
        return user;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String first_name) {
        this.firstName = first_name;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLastName(String last_name) {
        this.lastName = last_name;
    }

    public void setLoginCode(String loginCode) {
        this.loginCode = loginCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(int pwd) {
        this.pwd = pwd;
    }

    public void setSam(String sam) {
        this.sam = sam;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(int user) {
        this.user = user;
    }
}
