/*
 * Holds one nested snapshot of a goods record: a single GoodsBean with its AttrBean, plus three
 * lists. The lists hold GoodsSpecBean rows, GoodsSpecValueBean rows (each with its own
 * InnerPurchaseListBean entries and their InnerInfoBean), and MallGoodsSpecNameVoListBean groups
 * (each with SpecValueListBean entries). Every type here is a passive holder: getters return the
 * stored value and setters overwrite it, with no validation, conversion, copying or
 * cross-checking. The types are tied together only by containment; identifiers such as goodsId,
 * specId and gsvId repeat across them, but no code here compares or links them. Nearly every field
 * is a String, including prices, stock and flag-like fields, so any arithmetic or boolean test
 * needs the reader to parse the text first.
 */
package com.weldavik.pay.info;

import ui.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level container whose four fields start as null and stay null until the matching setter
 * runs. A consumer must null-check each before use; for example, getGoodsSpec().size() on a fresh
 * instance throws NullPointerException.
 */
public class CurrencyInfo extends BaseBean {
    /**
     * Single header record for the item. Unlike the three list fields it is one object, so there
     * is no empty case, only null when never set.
     */
    private GoodsBean goods;
    /**
     * A null list and an empty list are different states here. The getter returns whichever was
     * stored, and no code turns null into an empty list, so loops over getGoodsSpec() need a null
     * guard.
     */
    private List<GoodsSpecBean> goodsSpec;
    private List<GoodsSpecValueBean> goodsSpecValue;
    /**
     * Each element groups one named spec with its own value list, giving two levels of nesting:
     * this list, then each element's specValueList.
     */
    private List<MallGoodsSpecNameVoListBean> mallGoodsSpecNameVoList;

    /**
     * Returns the same object the last setGoods call stored, not a copy. Changes made through the
     * returned bean are seen by every later caller of getGoods.
     */
    public GoodsBean getGoods() {
        return goods;
    }

    public List<GoodsSpecBean> getGoodsSpec() {
        return goodsSpec;
    }

    public List<GoodsSpecValueBean> getGoodsSpecValue() {
        return goodsSpecValue;
    }

    public List<MallGoodsSpecNameVoListBean> getMallGoodsSpecNameVoList() {
        return mallGoodsSpecNameVoList;
    }

    /**
     * Replaces the whole header bean; passing null clears it, after which getGoods returns null.
     */
    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    /**
     * Stores the caller's list reference as is. If the caller later adds or removes elements,
     * getGoodsSpec reflects that; passing null clears the field.
     */
    public void setGoodsSpec(List<GoodsSpecBean> goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setGoodsSpecValue(List<GoodsSpecValueBean> goodsSpecValue) {
        this.goodsSpecValue = goodsSpecValue;
    }

    public void setMallGoodsSpecNameVoList(List<MallGoodsSpecNameVoListBean> mallGoodsSpecNameVoList) {
        this.mallGoodsSpecNameVoList = mallGoodsSpecNameVoList;
    }

    /**
     * Static nested and Serializable, so it can be created and serialized on its own without an
     * enclosing CurrencyInfo. No serialVersionUID is declared, so Java computes one from the class
     * shape; changing its fields or non-private methods changes that value, and bytes written
     * under the earlier shape then fail to deserialize with InvalidClassException.
     */
    public static class GoodsBean implements Serializable{
        /**
         * Every field of this class except attr is a String, including prices, counts and fields
         * named like flags such as ifShow and isTrial. The class parses none of them. A price of
         * "19.90" must be converted by the reader, for example with new BigDecimal("19.90"),
         * before arithmetic, and a non-numeric value makes such a parse throw
         * NumberFormatException.
         */
        private String addTime;
        private String goodsId;
        private String cateId;
        private String cateName;
        private String goodsName;
        private String overdue;
        private String closed;
        private String ifShow;
        private String goodsType;
        private String storeId;
        private String storeGroup;
        private String tags;
        private String description;
        private String sale;
        private String startingDateType;
        private String validDue;
        private String validStart;
        private String saleType;
        private String noCart;
        private String defaultSpec;
        private String defaultImage;
        private String area;
        private String subYear;
        private String subTerm;
        private String versionType;
        /**
         * The only non-String field of GoodsBean. It stays null unless setAttr runs, so callers
         * reaching storeGroupsId go through a possibly null object.
         */
        private AttrBean attr;
        private String introduce;
        private String sales;
        private String shipping;
        private String ifLogistics;
        private String lastUpdate;
        private String isTrial;
        private String isValidPhone;
        private String trialPrice;
        private String originalPrice;
        /**
         * price, originalPrice and trialPrice are three separate strings. Nothing here derives one
         * from another or checks how they compare, so any combination of values is stored
         * unchanged.
         */
        private String price;
        private String bisCode;
        private String isEveryCoupon;
        private String limitOnce;
        private String limitNum;
        private String gsortOrder;
        private String ifSearchshow;
        private String moneyCode;
        /**
         * Four numbered category fields sit beside cateId and cateName. Each is set and read
         * independently, with no rule keeping them consistent with cateId.
         */
        private String cateId1;
        private String cateId2;
        private String cateId3;
        private String cateId4;
        private String isRenew;
        private String jrlCate;
        private String keyword;
        private String showApp;
        private String intrIos;
        private String shortIntroduce;
        private String shortIntroduceIos;
        private String recommended;
        private String ifSale;
        private String specQty;
        private String itemType;
        private String specName1;
        private String specName2;

        public String getAddTime() {
            return addTime;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getCateId() {
            return cateId;
        }

        public String getCateName() {
            return cateName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getOverdue() {
            return overdue;
        }

        public String getClosed() {
            return closed;
        }

        public String getIfShow() {
            return ifShow;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreGroup() {
            return storeGroup;
        }

        public String getTags() {
            return tags;
        }

        public String getDescription() {
            return description;
        }

        public String getSale() {
            return sale;
        }

        public String getStartingDateType() {
            return startingDateType;
        }

        public String getValidDue() {
            return validDue;
        }

        public String getValidStart() {
            return validStart;
        }

        public String getSaleType() {
            return saleType;
        }

        public String getNoCart() {
            return noCart;
        }

        public String getDefaultSpec() {
            return defaultSpec;
        }

        public String getDefaultImage() {
            return defaultImage;
        }

        public String getArea() {
            return area;
        }

        public String getSubYear() {
            return subYear;
        }

        public String getSubTerm() {
            return subTerm;
        }

        public String getVersionType() {
            return versionType;
        }

        /**
         * Returns null when no AttrBean was set, so a chained getAttr().getStoreGroupsId() throws
         * NullPointerException on such an instance.
         */
        public AttrBean getAttr() {
            return attr;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getSales() {
            return sales;
        }

        public String getShipping() {
            return shipping;
        }

        public String getIfLogistics() {
            return ifLogistics;
        }

        public String getLastUpdate() {
            return lastUpdate;
        }

        public String getIsTrial() {
            return isTrial;
        }

        public String getIsValidPhone() {
            return isValidPhone;
        }

        public String getTrialPrice() {
            return trialPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getBisCode() {
            return bisCode;
        }

        public String getIsEveryCoupon() {
            return isEveryCoupon;
        }

        public String getLimitOnce() {
            return limitOnce;
        }

        public String getLimitNum() {
            return limitNum;
        }

        public String getGsortOrder() {
            return gsortOrder;
        }

        public String getIfSearchshow() {
            return ifSearchshow;
        }

        public String getMoneyCode() {
            return moneyCode;
        }

        public String getCateId1() {
            return cateId1;
        }

        public String getCateId2() {
            return cateId2;
        }

        public String getCateId3() {
            return cateId3;
        }

        public String getCateId4() {
            return cateId4;
        }

        public String getIsRenew() {
            return isRenew;
        }

        public String getJrlCate() {
            return jrlCate;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getShowApp() {
            return showApp;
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

        public String getRecommended() {
            return recommended;
        }

        public String getIfSale() {
            return ifSale;
        }

        public String getSpecQty() {
            return specQty;
        }

        public String getItemType() {
            return itemType;
        }

        public String getSpecName1() {
            return specName1;
        }

        public String getSpecName2() {
            return specName2;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setOverdue(String overdue) {
            this.overdue = overdue;
        }

        public void setClosed(String closed) {
            this.closed = closed;
        }

        public void setIfShow(String ifShow) {
            this.ifShow = ifShow;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setStoreGroup(String storeGroup) {
            this.storeGroup = storeGroup;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public void setStartingDateType(String startingDateType) {
            this.startingDateType = startingDateType;
        }

        public void setValidDue(String validDue) {
            this.validDue = validDue;
        }

        public void setValidStart(String validStart) {
            this.validStart = validStart;
        }

        public void setSaleType(String saleType) {
            this.saleType = saleType;
        }

        public void setNoCart(String noCart) {
            this.noCart = noCart;
        }

        public void setDefaultSpec(String defaultSpec) {
            this.defaultSpec = defaultSpec;
        }

        public void setDefaultImage(String defaultImage) {
            this.defaultImage = defaultImage;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setSubYear(String subYear) {
            this.subYear = subYear;
        }

        public void setSubTerm(String subTerm) {
            this.subTerm = subTerm;
        }

        public void setVersionType(String versionType) {
            this.versionType = versionType;
        }

        /**
         * Stores the given AttrBean by reference. The same AttrBean object can be shared by
         * several GoodsBean instances, and a change made through one shows in all of them.
         */
        public void setAttr(AttrBean attr) {
            this.attr = attr;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public void setShipping(String shipping) {
            this.shipping = shipping;
        }

        public void setIfLogistics(String ifLogistics) {
            this.ifLogistics = ifLogistics;
        }

        public void setLastUpdate(String lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public void setIsTrial(String isTrial) {
            this.isTrial = isTrial;
        }

        public void setIsValidPhone(String isValidPhone) {
            this.isValidPhone = isValidPhone;
        }

        public void setTrialPrice(String trialPrice) {
            this.trialPrice = trialPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setBisCode(String bisCode) {
            this.bisCode = bisCode;
        }

        public void setIsEveryCoupon(String isEveryCoupon) {
            this.isEveryCoupon = isEveryCoupon;
        }

        public void setLimitOnce(String limitOnce) {
            this.limitOnce = limitOnce;
        }

        public void setLimitNum(String limitNum) {
            this.limitNum = limitNum;
        }

        public void setGsortOrder(String gsortOrder) {
            this.gsortOrder = gsortOrder;
        }

        public void setIfSearchshow(String ifSearchshow) {
            this.ifSearchshow = ifSearchshow;
        }

        public void setMoneyCode(String moneyCode) {
            this.moneyCode = moneyCode;
        }

        public void setCateId1(String cateId1) {
            this.cateId1 = cateId1;
        }

        public void setCateId2(String cateId2) {
            this.cateId2 = cateId2;
        }

        public void setCateId3(String cateId3) {
            this.cateId3 = cateId3;
        }

        public void setCateId4(String cateId4) {
            this.cateId4 = cateId4;
        }

        public void setIsRenew(String isRenew) {
            this.isRenew = isRenew;
        }

        public void setJrlCate(String jrlCate) {
            this.jrlCate = jrlCate;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setShowApp(String showApp) {
            this.showApp = showApp;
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

        public void setRecommended(String recommended) {
            this.recommended = recommended;
        }

        public void setIfSale(String ifSale) {
            this.ifSale = ifSale;
        }

        public void setSpecQty(String specQty) {
            this.specQty = specQty;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public void setSpecName1(String specName1) {
            this.specName1 = specName1;
        }

        public void setSpecName2(String specName2) {
            this.specName2 = specName2;
        }

        /**
         * Implements Serializable because GoodsBean holds it in the non-transient attr field. Were
         * it not serializable, writing a GoodsBean with attr set would throw
         * NotSerializableException.
         */
        public static class AttrBean implements Serializable{
            private String storeGroupsId;

            public String getStoreGroupsId() {
                return storeGroupsId;
            }

            public void setStoreGroupsId(String storeGroupsId) {
                this.storeGroupsId = storeGroupsId;
            }
        }
    }

    /**
     * One row per spec entry. Its goodsId is a String like GoodsBean.goodsId, so the two can be
     * compared with equals directly, but nothing in the class requires them to hold the same
     * value.
     */
    public static class GoodsSpecBean implements Serializable{
        private String specId;
        private String colorRgb;
        private String specStatus;
        private String specRight;
        /**
         * stock is text, so it is never checked as a number. A reader testing availability has to
         * parse it: Integer.parseInt("5") gives 5, while a blank or non-numeric value throws
         * NumberFormatException.
         */
        private String stock;
        private String goodsId;
        private String specCode;
        private String price;
        private String sku;
        /**
         * spec1 and spec2 are two independent slots. Any link to GoodsBean's specName1 and
         * specName2 comes only from similar naming, not from code.
         */
        private String spec1;
        private String spec2;

        public String getSpecId() {
            return specId;
        }

        public String getColorRgb() {
            return colorRgb;
        }

        public String getSpecStatus() {
            return specStatus;
        }

        public String getSpecRight() {
            return specRight;
        }

        public String getStock() {
            return stock;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getSpecCode() {
            return specCode;
        }

        public String getPrice() {
            return price;
        }

        public String getSku() {
            return sku;
        }

        public String getSpec1() {
            return spec1;
        }

        public String getSpec2() {
            return spec2;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public void setColorRgb(String colorRgb) {
            this.colorRgb = colorRgb;
        }

        public void setSpecStatus(String specStatus) {
            this.specStatus = specStatus;
        }

        public void setSpecRight(String specRight) {
            this.specRight = specRight;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setSpecCode(String specCode) {
            this.specCode = specCode;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setSpec1(String spec1) {
            this.spec1 = spec1;
        }

        public void setSpec2(String spec2) {
            this.spec2 = spec2;
        }
    }

    /**
     * One entry per spec value, carrying its own prices, stock, discount and flag-like fields as
     * text, plus a list of InnerPurchaseListBean. It is one of two classes here whose list
     * elements carry a list of their own; MallGoodsSpecNameVoListBean is the other.
     */
    public static class GoodsSpecValueBean implements Serializable{
        private String gsvId;
        private String gsvCode;
        private String gsvCodeName;
        private String goodsId;
        private String specRight;
        private String introduce;
        /**
         * Each price-like field has a parallel ...Second field (sourcePriceSecond,
         * salePriceSecond, discountSecond, trialPriceSecond). The pairs are stored independently,
         * so setting one never updates the other.
         */
        private String sourcePrice;
        private String stock;
        private String gsvStatus;
        private String isTrial;
        private String currency;
        private String isStock;
        private String isRenew;
        private String tag;
        private String shortIntroduce;
        private String shortIntroduceIos;
        private String trialPrice;
        private String isDiscount;
        /**
         * isDiscount and discount are separate strings, and setting one never changes the other.
         * Any precedence between them is up to readers.
         */
        private String discount;
        private String intrIos;
        private String goodsCode;
        private String editor;
        private String salePrice;
        private String sourcePriceSecond;
        private String salePriceSecond;
        private String discountSecond;
        private String isShowStock;
        private String remark;
        private String sales;
        private String haveCount;
        private String isEveryCoupon;
        private String trialPriceSecond;
        /**
         * The only collection inside GoodsSpecValueBean, and it is null until setInnerPurchaseList
         * runs. Serializing this bean requires the stored List implementation to be serializable,
         * as ArrayList is; otherwise writing it throws NotSerializableException.
         */
        private List<InnerPurchaseListBean> innerPurchaseList;

        public String getGsvId() {
            return gsvId;
        }

        public String getGsvCode() {
            return gsvCode;
        }

        public String getGsvCodeName() {
            return gsvCodeName;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getSpecRight() {
            return specRight;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getSourcePrice() {
            return sourcePrice;
        }

        public String getStock() {
            return stock;
        }

        public String getGsvStatus() {
            return gsvStatus;
        }

        public String getIsTrial() {
            return isTrial;
        }

        public String getCurrency() {
            return currency;
        }

        public String getIsStock() {
            return isStock;
        }

        public String getIsRenew() {
            return isRenew;
        }

        public String getTag() {
            return tag;
        }

        public String getShortIntroduce() {
            return shortIntroduce;
        }

        public String getShortIntroduceIos() {
            return shortIntroduceIos;
        }

        public String getTrialPrice() {
            return trialPrice;
        }

        public String getIsDiscount() {
            return isDiscount;
        }

        public String getDiscount() {
            return discount;
        }

        public String getIntrIos() {
            return intrIos;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getEditor() {
            return editor;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getSourcePriceSecond() {
            return sourcePriceSecond;
        }

        public String getSalePriceSecond() {
            return salePriceSecond;
        }

        public String getDiscountSecond() {
            return discountSecond;
        }

        public String getIsShowStock() {
            return isShowStock;
        }

        public String getRemark() {
            return remark;
        }

        public String getSales() {
            return sales;
        }

        public String getHaveCount() {
            return haveCount;
        }

        public String getIsEveryCoupon() {
            return isEveryCoupon;
        }

        public String getTrialPriceSecond() {
            return trialPriceSecond;
        }

        /**
         * Returns the stored list itself, so adding to the returned list changes this bean's
         * contents. A null result means the list was never set or was set to null.
         */
        public List<InnerPurchaseListBean> getInnerPurchaseList() {
            return innerPurchaseList;
        }

        public void setGsvId(String gsvId) {
            this.gsvId = gsvId;
        }

        public void setGsvCode(String gsvCode) {
            this.gsvCode = gsvCode;
        }

        public void setGsvCodeName(String gsvCodeName) {
            this.gsvCodeName = gsvCodeName;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setSpecRight(String specRight) {
            this.specRight = specRight;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setSourcePrice(String sourcePrice) {
            this.sourcePrice = sourcePrice;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setGsvStatus(String gsvStatus) {
            this.gsvStatus = gsvStatus;
        }

        public void setIsTrial(String isTrial) {
            this.isTrial = isTrial;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setIsStock(String isStock) {
            this.isStock = isStock;
        }

        public void setIsRenew(String isRenew) {
            this.isRenew = isRenew;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setShortIntroduce(String shortIntroduce) {
            this.shortIntroduce = shortIntroduce;
        }

        public void setShortIntroduceIos(String shortIntroduceIos) {
            this.shortIntroduceIos = shortIntroduceIos;
        }

        public void setTrialPrice(String trialPrice) {
            this.trialPrice = trialPrice;
        }

        public void setIsDiscount(String isDiscount) {
            this.isDiscount = isDiscount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setIntrIos(String intrIos) {
            this.intrIos = intrIos;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public void setEditor(String editor) {
            this.editor = editor;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public void setSourcePriceSecond(String sourcePriceSecond) {
            this.sourcePriceSecond = sourcePriceSecond;
        }

        public void setSalePriceSecond(String salePriceSecond) {
            this.salePriceSecond = salePriceSecond;
        }

        public void setDiscountSecond(String discountSecond) {
            this.discountSecond = discountSecond;
        }

        public void setIsShowStock(String isShowStock) {
            this.isShowStock = isShowStock;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public void setHaveCount(String haveCount) {
            this.haveCount = haveCount;
        }

        public void setIsEveryCoupon(String isEveryCoupon) {
            this.isEveryCoupon = isEveryCoupon;
        }

        public void setTrialPriceSecond(String trialPriceSecond) {
            this.trialPriceSecond = trialPriceSecond;
        }

        public void setInnerPurchaseList(List<InnerPurchaseListBean> innerPurchaseList) {
            this.innerPurchaseList = innerPurchaseList;
        }

        /**
         * The one class here that mixes int and String fields. id, goodsId and status are
         * primitives, so they default to 0 and can never be null, while the String and object
         * fields default to null.
         */
        public static class InnerPurchaseListBean implements Serializable{
            private int id;
            /**
             * goodsId is an int here but a String in every other class of this file, so matching
             * it against GoodsBean.getGoodsId() needs a conversion. For example,
             * String.valueOf(42).equals("42") is true, whereas equals between a boxed 42 and the
             * String "42" is always false.
             */
            private int goodsId;
            /**
             * gsvId is a String, the same type as GoodsSpecValueBean.gsvId, so the two can be
             * compared with equals without conversion. Nothing here checks that an element's gsvId
             * equals that of the bean holding the list.
             */
            private String gsvId;
            private String appMarket;
            /**
             * appMarket and appChannel are free text; no fixed set of values is checked when they
             * are set.
             */
            private String appChannel;
            private String goodName;
            private String bisCode;
            /**
             * status is a primitive int, so an instance whose status was never set reports 0,
             * which readers cannot tell apart from an explicit 0.
             */
            private int status;
            /**
             * Nested single object, null until setInnerInfo runs. Calling
             * getInnerInfo().getInnerId() on such an element throws NullPointerException.
             */
            private InnerInfoBean innerInfo;

            public int getId() {
                return id;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public String getGsvId() {
                return gsvId;
            }

            public String getAppMarket() {
                return appMarket;
            }

            public String getAppChannel() {
                return appChannel;
            }

            public String getGoodName() {
                return goodName;
            }

            public String getBisCode() {
                return bisCode;
            }

            public int getStatus() {
                return status;
            }

            public InnerInfoBean getInnerInfo() {
                return innerInfo;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setGsvId(String gsvId) {
                this.gsvId = gsvId;
            }

            public void setAppMarket(String appMarket) {
                this.appMarket = appMarket;
            }

            public void setAppChannel(String appChannel) {
                this.appChannel = appChannel;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public void setBisCode(String bisCode) {
                this.bisCode = bisCode;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setInnerInfo(InnerInfoBean innerInfo) {
                this.innerInfo = innerInfo;
            }

            /**
             * Deepest class in the nesting: CurrencyInfo, then the goodsSpecValue list, then each
             * element's innerPurchaseList, then innerInfo. It holds three Strings and is
             * Serializable so that whole chain can be written.
             */
            public static class InnerInfoBean implements Serializable{
                private String innerType;
                private String innerId;
                private String gsvName;

                public String getInnerType() {
                    return innerType;
                }

                public String getInnerId() {
                    return innerId;
                }

                public String getGsvName() {
                    return gsvName;
                }

                public void setInnerType(String innerType) {
                    this.innerType = innerType;
                }

                public void setInnerId(String innerId) {
                    this.innerId = innerId;
                }

                public void setGsvName(String gsvName) {
                    this.gsvName = gsvName;
                }
            }
        }
    }

    /**
     * Groups one spec name with its values. goodsId, specId and specCode repeat GoodsSpecBean
     * fields by name and type, but no code here requires their values to match.
     */
    public static class MallGoodsSpecNameVoListBean implements Serializable{
        private String goodsId;
        private String specCode;
        private String specId;
        private String specName;
        private String specRight;
        private String specStatus;
        /**
         * Second-level list: each element of mallGoodsSpecNameVoList carries its own values,
         * stored by reference and null until set.
         */
        private List<SpecValueListBean> specValueList;

        public String getGoodsId() {
            return goodsId;
        }

        public String getSpecCode() {
            return specCode;
        }

        public String getSpecId() {
            return specId;
        }

        public String getSpecName() {
            return specName;
        }

        public String getSpecRight() {
            return specRight;
        }

        public String getSpecStatus() {
            return specStatus;
        }

        /**
         * Returns the held list directly. Null and empty are both possible, and this class treats
         * them alike by storing whatever was given.
         */
        public List<SpecValueListBean> getSpecValueList() {
            return specValueList;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setSpecCode(String specCode) {
            this.specCode = specCode;
        }

        public void setSpecId(String specId) {
            this.specId = specId;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public void setSpecRight(String specRight) {
            this.specRight = specRight;
        }

        public void setSpecStatus(String specStatus) {
            this.specStatus = specStatus;
        }

        public void setSpecValueList(List<SpecValueListBean> specValueList) {
            this.specValueList = specValueList;
        }

        /**
         * Leaf of the spec-name branch; all six fields are Strings and start as null.
         */
        public static class SpecValueListBean implements Serializable{
            private String spvId;
            /**
             * specId repeats the owning MallGoodsSpecNameVoListBean's specId by name, but each
             * element stores its own copy of the text. Changing the parent's specId leaves every
             * child's value unchanged.
             */
            private String specId;
            private String spvValue;
            private String spvName;
            private String specRight;
            private String spvStatus;

            public String getSpvId() {
                return spvId;
            }

            public String getSpecId() {
                return specId;
            }

            public String getSpvValue() {
                return spvValue;
            }

            public String getSpvName() {
                return spvName;
            }

            public String getSpecRight() {
                return specRight;
            }

            public String getSpvStatus() {
                return spvStatus;
            }

            public void setSpvId(String spvId) {
                this.spvId = spvId;
            }

            public void setSpecId(String specId) {
                this.specId = specId;
            }

            public void setSpvValue(String spvValue) {
                this.spvValue = spvValue;
            }

            public void setSpvName(String spvName) {
                this.spvName = spvName;
            }

            public void setSpecRight(String specRight) {
                this.specRight = specRight;
            }

            /**
             * Like every setter in this file, it assigns without checks, so null or any text is
             * stored as is.
             */
            public void setSpvStatus(String spvStatus) {
                this.spvStatus = spvStatus;
            }
        }
    }
}
