/*
 * Holds one voucher record: its ids, owner uid, order number, channels, use count, version, status
 * and start, end and use times, plus a nested rules object with title, description, discount,
 * money code, validity and scope settings. Both levels are plain fields whose getters and setters
 * store and return values as given, with no parsing of the time strings and no checks between
 * fields. The rules object is reached through getMarketVouchersRules, which returns null until its
 * setter runs.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

import java.util.List;

public class VouchersInfo extends BaseBean{

    private String activityId;
    /**
     * Not linked to the bsCode inside MarketVouchersRulesBean; each is set on its own, so the two
     * may differ.
     */
    private String bsCode;
    /**
     * This and the other time fields are plain strings; no format is parsed or checked here, so
     * ordering or comparing them needs the caller's own parsing.
     */
    private String createTime;
    /**
     * A single string, not a list; any splitting into several ids is left to callers.
     */
    private String goodIds;
    /**
     * Null until setMarketVouchersRules is called, so reads through it need a null check.
     */
    private MarketVouchersRulesBean marketVouchersRules;
    private String obtainChannel;
    private String orderSn;
    /**
     * param1 to param3 are generic string slots whose content this class does not interpret.
     */
    private String param1;
    private String param2;
    private String param3;
    /**
     * uid, version and the other int fields default to 0, so an unset value and a real 0 look
     * alike.
     */
    private int uid;
    private String useChannel;
    /**
     * Counts uses as an int; nothing here compares it with userUseNum in the rules object.
     */
    private int useNum;
    private int version;
    private String voucherEndTime;
    private String voucherId;
    private String voucherStartTime;
    /**
     * An int code, kept apart from the rules object's own vouchersStatus; neither is copied to the
     * other.
     */
    private int voucherStatus;
    private String voucherUseTime;
    /**
     * Kept separately from the vouchersRulesId inside MarketVouchersRulesBean; nothing here copies
     * one to the other.
     */
    private String vouchersRulesId;

    public String getActivityId() {
        return activityId;
    }

    public String getBsCode() {
        return bsCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodIds() {
        return goodIds;
    }

    public MarketVouchersRulesBean getMarketVouchersRules() {
        return marketVouchersRules;
    }

    public String getObtainChannel() {
        return obtainChannel;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public int getUid() {
        return uid;
    }

    public String getUseChannel() {
        return useChannel;
    }

    public int getUseNum() {
        return useNum;
    }

    public int getVersion() {
        return version;
    }

    public String getVoucherEndTime() {
        return voucherEndTime;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public String getVoucherStartTime() {
        return voucherStartTime;
    }

    public int getVoucherStatus() {
        return voucherStatus;
    }

    public String getVoucherUseTime() {
        return voucherUseTime;
    }

    public String getVouchersRulesId() {
        return vouchersRulesId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setBsCode(String bsCode) {
        this.bsCode = bsCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodIds(String goodIds) {
        this.goodIds = goodIds;
    }

    public void setMarketVouchersRules(MarketVouchersRulesBean marketVouchersRules) {
        this.marketVouchersRules = marketVouchersRules;
    }

    public void setObtainChannel(String obtainChannel) {
        this.obtainChannel = obtainChannel;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUseChannel(String useChannel) {
        this.useChannel = useChannel;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVoucherEndTime(String voucherEndTime) {
        this.voucherEndTime = voucherEndTime;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setVoucherStartTime(String voucherStartTime) {
        this.voucherStartTime = voucherStartTime;
    }

    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public void setVoucherUseTime(String voucherUseTime) {
        this.voucherUseTime = voucherUseTime;
    }

    public void setVouchersRulesId(String vouchersRulesId) {
        this.vouchersRulesId = vouchersRulesId;
    }

    /**
     * Implements java.io.Serializable directly, so instances can go through Java serialization
     * provided the scopes list and its elements are serializable too; every other field is a
     * primitive or a string.
     */
    public static class MarketVouchersRulesBean implements java.io.Serializable {
        private String bsCode;
        private int businessType;
        private String channelId;
        /**
         * This and systemType, useConditionsType, useScopeType and vouchersType are int codes
         * whose allowed values this class neither defines nor checks.
         */
        private int isAvailableOrNotuse;
        private int isDeadlineNotice;
        private int systemType;
        private int useConditionsType;
        private String usePlatform;
        private int useScopeType;
        /**
         * A string here, whereas the outer class keeps uid as an int, so matching the two needs a
         * conversion by the caller.
         */
        private String userId;
        private String userName;
        /**
         * Independent of VouchersInfo.useNum; this class enforces no limit with it.
         */
        private int userUseNum;
        private String vouchersCode;
        /**
         * vouchersCreateTime and vouchersUpdateTime are strings, like the outer time fields, and
         * are not parsed.
         */
        private String vouchersCreateTime;
        private String vouchersDesc;
        /**
         * The discount is a double while its money code is a separate string; this class applies
         * no rounding or currency handling.
         */
        private double vouchersDiscountMoney;
        private String vouchersMoneyCode;
        private int vouchersOrCode;
        private String vouchersRulesId;
        private int vouchersStatus;
        private String vouchersTitle;
        private int vouchersType;
        private String vouchersUpdateTime;
        /**
         * The validity day count and the validity time type are stored independently; no end date
         * is derived from them here.
         */
        private int vouchersValidityDay;
        private int vouchersValidityTimeType;
        /**
         * The element type is unspecified, so readers of getScopes must cast each element
         * themselves; the setter keeps the caller's list reference and the getter returns that
         * same reference.
         */
        private List<?> scopes;

        public String getBsCode() {
            return bsCode;
        }

        public int getBusinessType() {
            return businessType;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getIsAvailableOrNotuse() {
            return isAvailableOrNotuse;
        }

        public int getIsDeadlineNotice() {
            return isDeadlineNotice;
        }

        public List<?> getScopes() {
            return scopes;
        }

        public int getSystemType() {
            return systemType;
        }

        public int getUseConditionsType() {
            return useConditionsType;
        }

        public String getUsePlatform() {
            return usePlatform;
        }

        public int getUseScopeType() {
            return useScopeType;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserUseNum() {
            return userUseNum;
        }

        public String getVouchersCode() {
            return vouchersCode;
        }

        public String getVouchersCreateTime() {
            return vouchersCreateTime;
        }

        public String getVouchersDesc() {
            return vouchersDesc;
        }

        /**
         * Returns 0.0 when never set, the same as a real zero discount.
         */
        public double getVouchersDiscountMoney() {
            return vouchersDiscountMoney;
        }

        public String getVouchersMoneyCode() {
            return vouchersMoneyCode;
        }

        public int getVouchersOrCode() {
            return vouchersOrCode;
        }

        public String getVouchersRulesId() {
            return vouchersRulesId;
        }

        public int getVouchersStatus() {
            return vouchersStatus;
        }

        public String getVouchersTitle() {
            return vouchersTitle;
        }

        public int getVouchersType() {
            return vouchersType;
        }

        public String getVouchersUpdateTime() {
            return vouchersUpdateTime;
        }

        public int getVouchersValidityDay() {
            return vouchersValidityDay;
        }

        public int getVouchersValidityTimeType() {
            return vouchersValidityTimeType;
        }

        public void setBsCode(String bsCode) {
            this.bsCode = bsCode;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setIsAvailableOrNotuse(int isAvailableOrNotuse) {
            this.isAvailableOrNotuse = isAvailableOrNotuse;
        }

        public void setIsDeadlineNotice(int isDeadlineNotice) {
            this.isDeadlineNotice = isDeadlineNotice;
        }

        /**
         * Stores the given list as is, including null, in which case getScopes returns null.
         */
        public void setScopes(List<?> scopes) {
            this.scopes = scopes;
        }

        public void setSystemType(int systemType) {
            this.systemType = systemType;
        }

        public void setUseConditionsType(int useConditionsType) {
            this.useConditionsType = useConditionsType;
        }

        public void setUsePlatform(String usePlatform) {
            this.usePlatform = usePlatform;
        }

        public void setUseScopeType(int useScopeType) {
            this.useScopeType = useScopeType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserUseNum(int userUseNum) {
            this.userUseNum = userUseNum;
        }

        public void setVouchersCode(String vouchersCode) {
            this.vouchersCode = vouchersCode;
        }

        public void setVouchersCreateTime(String vouchersCreateTime) {
            this.vouchersCreateTime = vouchersCreateTime;
        }

        public void setVouchersDesc(String vouchersDesc) {
            this.vouchersDesc = vouchersDesc;
        }

        /**
         * Accepts any double, including negative values, with no range check.
         */
        public void setVouchersDiscountMoney(double vouchersDiscountMoney) {
            this.vouchersDiscountMoney = vouchersDiscountMoney;
        }

        public void setVouchersMoneyCode(String vouchersMoneyCode) {
            this.vouchersMoneyCode = vouchersMoneyCode;
        }

        public void setVouchersOrCode(int vouchersOrCode) {
            this.vouchersOrCode = vouchersOrCode;
        }

        public void setVouchersRulesId(String vouchersRulesId) {
            this.vouchersRulesId = vouchersRulesId;
        }

        public void setVouchersStatus(int vouchersStatus) {
            this.vouchersStatus = vouchersStatus;
        }

        public void setVouchersTitle(String vouchersTitle) {
            this.vouchersTitle = vouchersTitle;
        }

        public void setVouchersType(int vouchersType) {
            this.vouchersType = vouchersType;
        }

        public void setVouchersUpdateTime(String vouchersUpdateTime) {
            this.vouchersUpdateTime = vouchersUpdateTime;
        }

        public void setVouchersValidityDay(int vouchersValidityDay) {
            this.vouchersValidityDay = vouchersValidityDay;
        }

        /**
         * Stores the code unchecked; it pairs with setVouchersValidityDay, but neither setter
         * reads the other's field.
         */
        public void setVouchersValidityTimeType(int vouchersValidityTimeType) {
            this.vouchersValidityTimeType = vouchersValidityTimeType;
        }
    }
}
