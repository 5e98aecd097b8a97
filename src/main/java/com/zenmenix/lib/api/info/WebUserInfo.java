/*
 * Holds a user profile of private fields: identity, contact and binding strings, birth and
 * residence parts, and a nested Extend object. It adds no logic beyond getters and setters that
 * store and return values unchanged. email starts as an empty string; the other object fields
 * start as null, comeFrom as 0 and newUser as false.
 */
package com.zenmenix.lib.api.info;

import ui.base.BaseBean;

public class WebUserInfo extends BaseBean {

    /**
     * All of these fields are strings; comeFrom and newUser are the only primitives.
     */
    private String areaCode;
    private String authType;
    private String avatar;
    private String bio;
    /**
     * The birth date is kept as separate city, day, month, province and year strings, with no
     * check that they agree.
     */
    private String birthcity;
    private String birthday;
    private String birthmonth;
    private String birthprovince;
    private String birthyear;
    private String businessId;
    private String code;
    private int comeFrom;
    private String deviceType;
    /**
     * The only field with a non-null default, so getEmail returns "" rather than null until it is
     * set.
     */
    private String email = "";
    private String emailbind;
    /**
     * Null until setExtend is called.
     */
    private Extend extend;
    private String gender;
    private String hasPassword;
    private String image;
    private String mobile;
    private String mobilebind;
    private String nationality;
    /**
     * Read through isNewUser rather than a get-prefixed getter.
     */
    private boolean newUser;
    private String nickname;
    private String occupation;
    private String residecity;
    private String resideprovince;
    private String selfEmail;
    private String title;
    private String uid;
    private String unit;
    private String userAuth;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBio() {
        return bio;
    }

    public String getBirthcity() {
        return birthcity;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthmonth() {
        return birthmonth;
    }

    public String getBirthprovince() {
        return birthprovince;
    }

    public String getBirthyear() {
        return birthyear;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getCode() {
        return code;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailbind() {
        return emailbind;
    }

    public Extend getExtend() {
        return extend;
    }

    public String getGender() {
        return gender;
    }

    public String getHasPassword() {
        return hasPassword;
    }

    public String getImage() {
        return image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobilebind() {
        return mobilebind;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getResidecity() {
        return residecity;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public String getSelfEmail() {
        return selfEmail;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserAuth() {
        return userAuth;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setBirthcity(String birthcity) {
        this.birthcity = birthcity;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthmonth(String birthmonth) {
        this.birthmonth = birthmonth;
    }

    public void setBirthprovince(String birthprovince) {
        this.birthprovince = birthprovince;
    }

    public void setBirthyear(String birthyear) {
        this.birthyear = birthyear;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailbind(String emailbind) {
        this.emailbind = emailbind;
    }

    /**
     * Stores the given instance itself, so changes made to that object later are visible through
     * getExtend.
     */
    public void setExtend(Extend ext) {
        this.extend = ext;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasPassword(String hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobilebind(String mobilebind) {
        this.mobilebind = mobilebind;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public void setSelfEmail(String selfEmail) {
        this.selfEmail = selfEmail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserAuth(String userAuth) {
        this.userAuth = userAuth;
    }

    /**
     * Declares no members, so an instance carries no data.
     */
    public static class Extend {
    }
}
