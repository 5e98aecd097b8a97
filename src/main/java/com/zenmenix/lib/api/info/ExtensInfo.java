/*
 * Models a user's extended profile as two nested beans: user holds the first and last names, and
 * uext holds company, job title, contact and country. The fields have getters only, and nothing in
 * these classes sets them.
 */
package com.zenmenix.lib.api.info;

import ui.base.BaseBean;

/**
 * 用户扩展资料：{"user":{"fname","lname"},"uext":{"company","jobtitle","contact","country"}}
 */
public class ExtensInfo extends BaseBean {
    /**
     * Stays null unless filled from outside, and getUser() returns it as it is, so callers must
     * handle null.
     */
    private UserBean user;
    private UextBean uext;

    public UserBean getUser() {
        return user;
    }

    public UextBean getUext() {
        return uext;
    }

    public static class UserBean extends BaseBean {
        private String fname;
        private String lname;

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }
    }

    public static class UextBean extends BaseBean {
        private String company;
        private String jobtitle;
        private String contact;
        private String country;

        public String getCompany() {
            return company;
        }

        public String getJobtitle() {
            return jobtitle;
        }

        public String getContact() {
            return contact;
        }

        public String getCountry() {
            return country;
        }
    }
}
