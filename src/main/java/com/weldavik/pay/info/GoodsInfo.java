/*
 * Describes goods with their category, prices, stock and purchase limits, plus two nested lists:
 * specs, each with its own price, stock, currency and renewal flag, and inner purchase entries,
 * each carrying channel, market, status and a goods id. All three classes are passive. Every field
 * is private and has a matching getter and setter that only stores or returns it. Nothing is
 * computed, validated or copied between fields. Because no field has an initializer, unset numbers
 * read as 0 and unset strings and lists read as null.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

import java.util.List;

public class GoodsInfo extends BaseBean {

    /**
     * goodsType is a String here, while GoodsBean stores its goods type as an int, so moving a
     * value between the two needs a conversion.
     */
    private int goodsId;
    private String goodsType;
    private String goodsName;
    private String description;

    private int categoryId;//分类ID
    /**
     * price, salePrice, maxSalePrice and minSalePrice are stored independently. Nothing here
     * derives the max/min range from specList, so after spec prices change, the range must be set
     * separately.
     */
    private double price;
    private double salePrice;//售价
    private double maxSalePrice;
    private double minSalePrice;
    private String defaultImage;

    /**
     * specQty is kept apart from specList and need not equal its size. Storing a list of three
     * specs, for example, leaves specQty at whatever value it held before.
     */
    private int specQty;
    private int stock;
    /**
     * sale and sales are two separate ints; updating one leaves the other unchanged.
     */
    private int sale;
    private int sales;

    private String moneyCode;
    private String keyword;
    /**
     * cateId and cateName sit beside categoryId and categoryName with no link between them, so
     * each pair is read and written on its own.
     */
    private int cateId;
    private String intrIos;
    private String shortIntroduce;
    private String shortIntroduceIos;//短介绍
    private String tags;
    private String categoryName;
    private int limitNum;
    /**
     * isTrial, limitNum, defaultSpec, saleType, limitOnce, noCart and showApp are plain ints
     * stored with no range check. Nothing here checks that defaultSpec matches the specId of any
     * entry in specList.
     */
    private int isTrial;
    private double trialPrice;
    private int defaultSpec;
    private int saleType;
    private String cateName;
    private String introduce;
    private int limitOnce;
    private int noCart;
    private int showApp;
    private String bisCode;

    /**
     * Both lists stay null until set, so callers must null-check them before iterating. The
     * getters return the stored list itself, not a copy.
     */
    private List<SpecListBean> specList;
    private List<InnerPurchaseListBean> innerPurchaseList;

    /**
     * Declared static, so it can be created without an enclosing GoodsInfo. Unlike the outer
     * class, it does not extend BaseBean.
     */
    public static class InnerPurchaseListBean {

        private int id;
        private String appChannel;
        private String innerInfo;
        private String gsvId;
        private String goodName;
        /**
         * goodsId and bisCode here are separate from the outer fields with the same names; nothing
         * copies one into the other.
         */
        private int goodsId;
        private String appMarket;
        private String bisCode;
        private int status;


        public String getAppChannel() {
            return appChannel;
        }

        public String getAppMarket() {
            return appMarket;
        }

        public String getBisCode() {
            return bisCode;
        }

        public String getGoodName() {
            return goodName;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGsvId() {
            return gsvId;
        }

        public int getId() {
            return id;
        }

        public String getInnerInfo() {
            return innerInfo;
        }

        public int getStatus() {
            return status;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppMarket(String appMarket) {
            this.appMarket = appMarket;
        }

        public void setBisCode(String bisCode) {
            this.bisCode = bisCode;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setGsvId(String gsvId) {
            this.gsvId = gsvId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInnerInfo(String innerInfo) {
            this.innerInfo = innerInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Represents one spec entry. It is static and does not extend BaseBean, like
     * InnerPurchaseListBean. Its salePrice, stock, trialPrice and isRenew are separate from the
     * outer class's fields of the same names and are never combined with them.
     */
    public static class SpecListBean {

        private int specId;
        /**
         * discount is a double with no range check. The class never applies it to sourcePrice or
         * salePrice, so salePrice does not change when discount does.
         */
        private double discount;
        /**
         * gsvId is a String here and in InnerPurchaseListBean. Nothing in these classes matches
         * the two, so any pairing is up to callers.
         */
        private String gsvId;
        private String gsvCode;
        private String gsvCodeName;
        private String currency;
        private int specRight;
        private int gsvStatus;
        private double sourcePrice;
        private double trialPrice;
        private int isStock;
        private double salePrice;//售价
        private int stock;//库存
        private int isRenew; //是否为续订

        public String getCurrency() {
            return currency;
        }

        public double getDiscount() {
            return discount;
        }

        public String getGsvCode() {
            return gsvCode;
        }

        public String getGsvCodeName() {
            return gsvCodeName;
        }

        public String getGsvId() {
            return gsvId;
        }

        public int getGsvStatus() {
            return gsvStatus;
        }

        public int getIsRenew() {
            return isRenew;
        }

        public int getIsStock() {
            return isStock;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public double getSourcePrice() {
            return sourcePrice;
        }

        public int getSpecId() {
            return specId;
        }

        public int getSpecRight() {
            return specRight;
        }

        public int getStock() {
            return stock;
        }

        public double getTrialPrice() {
            return trialPrice;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setGsvCode(String gsvCode) {
            this.gsvCode = gsvCode;
        }

        public void setGsvCodeName(String gsvCodeName) {
            this.gsvCodeName = gsvCodeName;
        }

        public void setGsvId(String gsvId) {
            this.gsvId = gsvId;
        }

        public void setGsvStatus(int gsvStatus) {
            this.gsvStatus = gsvStatus;
        }

        public void setIsRenew(int isRenew) {
            this.isRenew = isRenew;
        }

        public void setIsStock(int isStock) {
            this.isStock = isStock;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public void setSourcePrice(double sourcePrice) {
            this.sourcePrice = sourcePrice;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public void setSpecRight(int specRight) {
            this.specRight = specRight;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setTrialPrice(double trialPrice) {
            this.trialPrice = trialPrice;
        }
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getDescription() {
        return description;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public double getPrice() {
        return price;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public double getMaxSalePrice() {
        return maxSalePrice;
    }

    public double getMinSalePrice() {
        return minSalePrice;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public int getSpecQty() {
        return specQty;
    }

    public int getStock() {
        return stock;
    }

    public int getSale() {
        return sale;
    }

    public int getSales() {
        return sales;
    }

    public String getMoneyCode() {
        return moneyCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getCateId() {
        return cateId;
    }

    public String getIntrIos() {
        return intrIos;
    }

    public String getShortIntroduce() {
        return shortIntroduce;
    }

    public String getShortIntroduceIos() {
        return shortIntroduceIos;
    }

    public String getTags() {
        return tags;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public double getTrialPrice() {
        return trialPrice;
    }

    public int getDefaultSpec() {
        return defaultSpec;
    }

    public int getSaleType() {
        return saleType;
    }

    public String getCateName() {
        return cateName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getLimitOnce() {
        return limitOnce;
    }

    public int getNoCart() {
        return noCart;
    }

    public int getShowApp() {
        return showApp;
    }

    /**
     * Returns the stored list or null. Changes made to a returned list show up in this object.
     */
    public List<InnerPurchaseListBean> getInnerPurchaseList() {
        return innerPurchaseList;
    }

    public List<SpecListBean> getSpecList() {
        return specList;
    }

    public String getBisCode() {
        return bisCode;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setMaxSalePrice(double maxSalePrice) {
        this.maxSalePrice = maxSalePrice;
    }

    public void setMinSalePrice(double minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setSpecQty(int specQty) {
        this.specQty = specQty;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setMoneyCode(String moneyCode) {
        this.moneyCode = moneyCode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setIntrIos(String intrIos) {
        this.intrIos = intrIos;
    }

    public void setShortIntroduce(String shortIntroduce) {
        this.shortIntroduce = shortIntroduce;
    }

    public void setShortIntroduceIos(String shortIntroduceIos) {
        this.shortIntroduceIos = shortIntroduceIos;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public void setTrialPrice(double trialPrice) {
        this.trialPrice = trialPrice;
    }

    public void setDefaultSpec(int defaultSpec) {
        this.defaultSpec = defaultSpec;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLimitOnce(int limitOnce) {
        this.limitOnce = limitOnce;
    }

    public void setNoCart(int noCart) {
        this.noCart = noCart;
    }

    public void setShowApp(int showApp) {
        this.showApp = showApp;
    }

    public void setInnerPurchaseList(List<InnerPurchaseListBean> innerPurchaseList) {
        this.innerPurchaseList = innerPurchaseList;
    }

    public void setSpecList(List<SpecListBean> specList) {
        this.specList = specList;
    }

    public void setBisCode(String bisCode) {
        this.bisCode = bisCode;
    }

}
