/*
 * Holds order-level values (availability flag, money code, order amount, platform, shipping fee,
 * total quantity) and a list of goods entries, each with goods, spec, store group and class ids.
 * Values are stored as given; nothing here sums the goods or checks totalQuantity against the list
 * size.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

import java.util.List;

public class VoParms extends BaseBean{

    private String availFlag;
    private String moneyCode;
    /**
     * Held as a string while shippingFee and totalQuantity are ints; nothing here converts between
     * them.
     */
    private String orderAmount;
    private String platform;
    private int shippingFee;
    private int totalQuantity;
    /**
     * Null until setGoodsDetail is called; the setter stores the caller's list reference, so later
     * changes to that list show through getGoodsDetail.
     */
    private List<GoodsDetailBean> goodsDetail;

    public String getAvailFlag() {
        return availFlag;
    }

    public List<GoodsDetailBean> getGoodsDetail() {
        return goodsDetail;
    }

    public String getMoneyCode() {
        return moneyCode;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPlatform() {
        return platform;
    }

    public int getShippingFee() {
        return shippingFee;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setAvailFlag(String availFlag) {
        this.availFlag = availFlag;
    }

    public void setGoodsDetail(List<GoodsDetailBean> goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setMoneyCode(String moneyCode) {
        this.moneyCode = moneyCode;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShippingFee(int shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public static class GoodsDetailBean {
        private String classId;
        private String goodsId;
        private String specId;
        private String storeGroup;

        /**
         * The only constructor, so every entry is built with all four ids at once; the argument
         * order is goodsId, specId, storeGroup, classId, which differs from the field order where
         * classId comes first, so passing them positionally in field order swaps values without
         * any error.
         */
        public GoodsDetailBean(String goodsId, String specId,String storeGroup,String classId) {
            this.goodsId = goodsId;
            this.specId = specId;
            this.storeGroup = storeGroup;
            this.classId = classId;
        }

        public String getClassId() {
            return classId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getSpecId() {
            return specId;
        }

        public String getStoreGroup() {
            return storeGroup;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public void setStoreGroup(String storeGroup) {
            this.storeGroup = storeGroup;
        }
    }

}
