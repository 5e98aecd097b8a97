/*
 * Holds the description of one goods item as a flat set of private fields plus two lists of nested
 * beans. InnerPurchaseListBean entries may each carry an InnerInfoBean, and SpecListBean entries
 * hold per-spec prices and stock. Every method is a getter returning a field or a setter assigning
 * one, so no value is checked, converted or derived from another. Until a setter runs, int and
 * double fields read as zero and String and List fields read as null.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

import java.util.List;

/**
 * Extends BaseBean, unlike the three nested classes. Those extend nothing and are static, so they
 * can be created without an outer GoodListInfo.
 */
public class GoodListInfo extends BaseBean{
    private String bisCode;
    /**
     * cateId and categoryId, like cateName and categoryName, are separate fields. Setting one
     * leaves the other unchanged, so code that reads one must be fed through its matching setter.
     */
    private int cateId;
    private String cateName;
    private int categoryId;
    private String categoryName;
    private String defaultImage;
    private int defaultSpec;
    private String description;
    private int goodsId;
    private String goodsName;
    private String goodsType;
    /**
     * Null until setInnerPurchaseList runs. The getter hands back the stored reference itself, so
     * edits made through it change this object's list.
     */
    private List<InnerPurchaseListBean> innerPurchaseList;
    private String intrIos;
    private String introduce;
    /**
     * isTrial, noCart and showApp are ints and isValidStudent is a String. No method here limits
     * them to particular values.
     */
    private int isTrial;
    private String isValidStudent;
    private String keyword;
    private int limitNum;
    private int limitOnce;
    /**
     * minSalePrice and maxSalePrice are stored independently, with no ordering check between them.
     * Neither is computed from price, salePrice or the entries of specList.
     */
    private double maxSalePrice;
    private double minSalePrice;
    private String moneyCode;
    private int noCart;
    private double price;
    /**
     * sale and sales are two distinct int fields with no link between them.
     */
    private int sale;
    private double salePrice;
    private int saleType;
    private int sales;
    private String shortIntroduce;
    private String shortIntroduceIos;
    private int showApp;
    /**
     * Same reference behaviour as innerPurchaseList: null until set, and returned without copying.
     */
    private List<SpecListBean> specList;
    private int specQty;
    /**
     * This item-level stock is not summed from or compared with the stock of each SpecListBean;
     * the two are set separately.
     */
    private int stock;
    private String tags;
    /**
     * This trialPrice and the trialPrice in each SpecListBean are independent values.
     */
    private double trialPrice;

    public String getBisCode() {
        return bisCode;
    }

    public int getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public int getDefaultSpec() {
        return defaultSpec;
    }

    public String getDescription() {
        return description;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    /**
     * Returns the stored list, which may be null. Callers iterating it need a null check unless
     * setInnerPurchaseList has already run.
     */
    public List<InnerPurchaseListBean> getInnerPurchaseList() {
        return innerPurchaseList;
    }

    public String getIntrIos() {
        return intrIos;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public String getIsValidStudent() {
        return isValidStudent;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public int getLimitOnce() {
        return limitOnce;
    }

    public double getMaxSalePrice() {
        return maxSalePrice;
    }

    public double getMinSalePrice() {
        return minSalePrice;
    }

    public String getMoneyCode() {
        return moneyCode;
    }

    public int getNoCart() {
        return noCart;
    }

    public double getPrice() {
        return price;
    }

    public int getSale() {
        return sale;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public int getSaleType() {
        return saleType;
    }

    public int getSales() {
        return sales;
    }

    public String getShortIntroduce() {
        return shortIntroduce;
    }

    public String getShortIntroduceIos() {
        return shortIntroduceIos;
    }

    public int getShowApp() {
        return showApp;
    }

    /**
     * May return null for the same reason as getInnerPurchaseList. An empty list and null are
     * distinct states, kept as given.
     */
    public List<SpecListBean> getSpecList() {
        return specList;
    }

    public int getSpecQty() {
        return specQty;
    }

    public int getStock() {
        return stock;
    }

    public String getTags() {
        return tags;
    }

    public double getTrialPrice() {
        return trialPrice;
    }

    public void setBisCode(String bisCode) {
        this.bisCode = bisCode;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setDefaultSpec(int defaultSpec) {
        this.defaultSpec = defaultSpec;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through getInnerPurchaseList. Passing null restores the unset state.
     */
    public void setInnerPurchaseList(List<InnerPurchaseListBean> innerPurchaseList) {
        this.innerPurchaseList = innerPurchaseList;
    }

    public void setIntrIos(String intrIos) {
        this.intrIos = intrIos;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public void setIsValidStudent(String isValidStudent) {
        this.isValidStudent = isValidStudent;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setLimitOnce(int limitOnce) {
        this.limitOnce = limitOnce;
    }

    /**
     * Takes any double, including negative values or NaN, without validation.
     */
    public void setMaxSalePrice(double maxSalePrice) {
        this.maxSalePrice = maxSalePrice;
    }

    public void setMinSalePrice(double minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    public void setMoneyCode(String moneyCode) {
        this.moneyCode = moneyCode;
    }

    public void setNoCart(int noCart) {
        this.noCart = noCart;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setShortIntroduce(String shortIntroduce) {
        this.shortIntroduce = shortIntroduce;
    }

    public void setShortIntroduceIos(String shortIntroduceIos) {
        this.shortIntroduceIos = shortIntroduceIos;
    }

    public void setShowApp(int showApp) {
        this.showApp = showApp;
    }

    /**
     * Stores the given list as is, with the same sharing and null rules as setInnerPurchaseList.
     */
    public void setSpecList(List<SpecListBean> specList) {
        this.specList = specList;
    }

    public void setSpecQty(int specQty) {
        this.specQty = specQty;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTrialPrice(double trialPrice) {
        this.trialPrice = trialPrice;
    }

    /**
     * One entry of innerPurchaseList. Its goodsId and bisCode are stored on their own and are not
     * tied to the fields of the same name in the enclosing GoodListInfo. It names the goods in
     * goodName rather than goodsName.
     */
    public static class InnerPurchaseListBean {
        private String appChannel;
        private String appMarket;
        private String bisCode;
        private String goodName;
        private int goodsId;
        private String gsvId;
        private int id;
        /**
         * Null until setInnerInfo runs, so callers of getInnerInfo must handle a missing nested
         * object.
         */
        private InnerInfoBean innerInfo;
        /**
         * status is a plain int; the class attaches no meaning or allowed range to it.
         */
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

        public InnerInfoBean getInnerInfo() {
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

        /**
         * Stores the reference directly, so an InnerInfoBean shared between entries reflects
         * changes made through any of them.
         */
        public void setInnerInfo(InnerInfoBean innerInfo) {
            this.innerInfo = innerInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Three String fields, all null until set. gsvName sits beside the gsvId of the enclosing
         * entry, but nothing here keeps the two consistent.
         */
        public static class InnerInfoBean {
            private String gsvName;
            private String innerId;
            private String innerType;

            public String getGsvName() {
                return gsvName;
            }

            public String getInnerId() {
                return innerId;
            }

            public String getInnerType() {
                return innerType;
            }

            public void setGsvName(String gsvName) {
                this.gsvName = gsvName;
            }

            public void setInnerId(String innerId) {
                this.innerId = innerId;
            }

            public void setInnerType(String innerType) {
                this.innerType = innerType;
            }
        }
    }

    /**
     * One entry of specList, describing a single spec with its own prices, stock and flags. Like
     * InnerPurchaseListBean, it is a static nested class independent of any GoodListInfo instance.
     */
    public static class SpecListBean {
        private String currency;
        /**
         * discount, salePrice and sourcePrice are stored side by side, and none is computed from
         * the others. For example, setting salePrice to 80.0 and sourcePrice to 100.0 leaves
         * discount at whatever was last set, or zero if it was never set.
         */
        private double discount;
        private String gsvCode;
        private String gsvCodeName;
        private String gsvId;
        private int gsvStatus;
        /**
         * haveCount is a String while stock is an int, so any numeric use of haveCount needs
         * parsing by the caller.
         */
        private String haveCount;
        /**
         * isRenew, isStock and isTrial are ints with no range check. isStock is separate from
         * stock, so a nonzero stock does not change it.
         */
        private int isRenew;
        private int isStock;
        private int isTrial;
        private double salePrice;
        private double sourcePrice;
        /**
         * specId is an int here while gsvId is a String. defaultSpec in GoodListInfo is also an
         * int, but no method here looks a spec up by it.
         */
        private int specId;
        private int specRight;
        private int stock;
        private double trialPrice;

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

        public String getHaveCount() {
            return haveCount;
        }

        public int getIsRenew() {
            return isRenew;
        }

        public int getIsStock() {
            return isStock;
        }

        public int getIsTrial() {
            return isTrial;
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

        public void setHaveCount(String haveCount) {
            this.haveCount = haveCount;
        }

        public void setIsRenew(int isRenew) {
            this.isRenew = isRenew;
        }

        public void setIsStock(int isStock) {
            this.isStock = isStock;
        }

        public void setIsTrial(int isTrial) {
            this.isTrial = isTrial;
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

        /**
         * Like every setter in this class, it assigns the value directly with no rounding or
         * check.
         */
        public void setTrialPrice(double trialPrice) {
            this.trialPrice = trialPrice;
        }
    }
}
