/*
 * Holds the result of a third-party login: profile strings and a list of linked third-party
 * accounts. The list is built from OthersBean entries, each with an int type, an id and a
 * nickname. getConnectStatus scans that list to answer whether an account of a given type is
 * linked. All fields are private and start as null.
 */
package com.zenmenix.lib.api.info;

import com.zenmenix.lib.utils.StringUtils;

import ui.base.BaseBean;

import java.util.List;

/**
 * @Description 第三方登陆返回
 */
public class ThirdUserInfo extends BaseBean {

    private String type;
    private String kind;
    private String fname;
    private String lname;
    private String phone;
    private String email;
    private String status;
    private String pwd;
    private String user;
    /**
     * May be null. getConnectStatus checks it with StringUtils.isNotEmpty before iterating.
     */
    private List<OthersBean> others;

    public String getEmail() {
        return email;
    }

    public String getFname() {
        return fname;
    }

    public String getKind() {
        return kind;
    }

    public String getLname() {
        return lname;
    }

    public List<OthersBean> getOthers() {
        return others;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    // 是否已绑定指定类型的第三方账号
    public boolean getConnectStatus(int openType){
        // Returns false when the list fails StringUtils.isNotEmpty. Entries that fail the same
        // check are skipped, and the loop returns true at the first entry whose type equals
        // openType. Example: entries with types 1 and 3 give true for openType 3 and false for
        // openType 2.
        if(StringUtils.isNotEmpty(others)){
            for (OthersBean othersBean : others) {
                if(StringUtils.isNotEmpty(othersBean) && othersBean.getType() == openType){
                    return true;
                }
            }
        }
        return false;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setOthers(List<OthersBean> others) {
        this.others = others;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * One linked third-party account. Its int type is what getConnectStatus compares, so an entry
     * whose type was never set holds 0 and matches openType 0.
     */
    public static class OthersBean extends BaseBean{
        private int type;
        private String nackname;
        private String thid;

        public String getNackname() {
            return nackname;
        }

        public String getThid() {
            return thid;
        }

        public int getType() {
            return type;
        }

        public void setNackname(String nackname) {
            this.nackname = nackname;
        }

        public void setThid(String thid) {
            this.thid = thid;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
