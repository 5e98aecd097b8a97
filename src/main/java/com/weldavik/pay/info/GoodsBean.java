/*
 * Holds one purchasable goods item as a mutable bean that Gson fills from JSON and that Android
 * can pass between components as a Parcelable. Five fields take their JSON key from
 * @SerializedName; all other fields use their own names as keys. writeToParcel writes every field
 * in a fixed sequence, and the Parcel constructor reads them back in that same sequence. CREATOR
 * is the hook the platform calls to rebuild instances. Every field is public and is also reachable
 * through plain getters and setters that only store or return it.
 */
package com.weldavik.pay.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmenix.android.lib_auth.GoogleProductDetails;
import com.google.gson.annotations.SerializedName;

import ui.base.BaseBean;

import java.util.ArrayList;

public class GoodsBean extends BaseBean implements Parcelable {
    private static final long serialVersionUID = 1;
    /**
     * Android finds this field by the exact name CREATOR when unparcelling. createFromParcel hands
     * the Parcel to the protected constructor. newArray only allocates slots, so newArray(3)
     * yields an array of three nulls.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        public GoodsBean createFromParcel(Parcel in) {
            return new GoodsBean(in);
        }

        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };

    /**
     * Gson reads the JSON key id into goodsId. Because a public no-arg constructor exists, Gson
     * builds the object through it, so any key absent from the JSON leaves the initializer
     * default: 0 here, and an empty string, empty array or empty list elsewhere.
     */
    @SerializedName("id")
    public int goodsId = 0;
    /**
     * The JSON key desc lands here. Further down, ldesc and sdesc feed explanation and
     * shortExplanation, and vouchersList feeds discountList.
     */
    @SerializedName("desc")
    public String goodsName = "";
    public String info = "";
    public String flag = "";
    public String shopGoodsName = "";
    /**
     * Both prices are strings that start as "0" rather than empty, so an item whose JSON omits
     * them still holds a parseable number.
     */
    public String price = "0";
    public String exactPrice = "0";
    public int goodsType = 0;
    public String storeGroupName = "";
    public int specId = 0;
    public String specName = "";

    @SerializedName("ldesc")
    public String explanation = "";
    @SerializedName("sdesc")
    public String shortExplanation = "";

    /**
     * Starts as an empty array rather than null, so a loop over a freshly built item runs zero
     * times. setPayMethods(null), or a parcel that carried null, can still leave it null.
     */
    public String[] payMethods = new String[]{};

    @SerializedName("vouchersList")
    public ArrayList<DiscountBean> discountList = new ArrayList<>();
    public int position = 0;

    public int state;
    public int iconTagType = 0;
    public int recommend;
    public int kind = 0;
    public int isUseTrial = 0;
    public int isRenew = 0;
    public String appId = "";
    /**
     * getAppid/setAppid and getAppId/setAppId are two spellings over the same appId field, so a
     * value set through one pair is read back by the other.
     */
    public String getAppid() {
        return appId;
    }
    public void setAppid(String appid) {
        appId = appid;
    }

    /**
     * 附加字段
     */
    public GoogleProductDetails googleProductDetails;
    /**
     * Unlike the string fields around it, offerToken has no initializer, and neither does
     * googleProductDetails, so both stay null until assigned.
     */
    public String offerToken;
    public String sourceId = "";
    public String articleTitle = "";
    public int tipType = 0;
    public String tipMessage = "";
    public String tipPositiveButton = "";
    public String tipNegativeButton = "";
    public String innerId = "";
    public String innerType = "";
    public String googlePayData = "";

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String originalPrice = "";
    public String introductoryPrice = "";
    public String freeTrialPeriod = "";
    /**
     * Starts as an empty list, so a fresh item can be iterated without a null check.
     */
    public ArrayList<String> innerRelationGoodsList = new ArrayList<>();
    public String subscriptionPeriod = "";

    /**
     * Sets nothing beyond the field initializers. Gson also relies on this constructor to keep
     * those defaults for missing keys.
     */
    public GoodsBean() {
    }

    /**
     * A Parcel carries no field names, so each read here must match writeToParcel in position and
     * type. Inserting or moving one read without the matching write shifts every later value; for
     * example, reading specId before goodsType would swap those two ints. Strings, arrays and
     * lists that were written as null come back as null, so the initializer defaults do not
     * survive a round trip for them.
     */
    protected GoodsBean(Parcel in) {
        this.goodsId = in.readInt();
        this.goodsName = in.readString();
        this.info = in.readString();
        this.flag = in.readString();
        this.shopGoodsName = in.readString();
        this.price = in.readString();
        this.exactPrice = in.readString();
        this.goodsType = in.readInt();
        this.specId = in.readInt();
        this.specName = in.readString();
        this.explanation = in.readString();
        this.shortExplanation = in.readString();
        this.payMethods = in.createStringArray();
        // Each element is rebuilt through DiscountBean.CREATOR, so DiscountBean's own write and
        // read orders must also match.
        this.discountList = in.createTypedArrayList(DiscountBean.CREATOR);
        this.position = in.readInt();
        this.iconTagType = in.readInt();
        this.isUseTrial = in.readInt();
        this.appId = in.readString();
        this.sourceId = in.readString();
        this.articleTitle = in.readString();
        this.state = in.readInt();
        this.recommend = in.readInt();
        this.isRenew = in.readInt();
        this.tipType = in.readInt();
        this.tipMessage = in.readString();
        this.tipPositiveButton = in.readString();
        this.tipNegativeButton = in.readString();
        this.storeGroupName = in.readString();
        this.innerId = in.readString();
        this.innerType = in.readString();
        this.googlePayData = in.readString();
        this.originalPrice = in.readString();
        this.introductoryPrice = in.readString();
        this.freeTrialPeriod = in.readString();
        this.subscriptionPeriod = in.readString();
        this.innerRelationGoodsList = in.createStringArrayList();
        this.kind = in.readInt();
        // The product details travel by Java serialization rather than as a Parcelable. The cast
        // therefore relies on the writer having stored a GoogleProductDetails or null at this
        // position.
        this.googleProductDetails = (GoogleProductDetails) in.readSerializable();
        this.offerToken = in.readString();
    }

    /**
     * 商品id
     */
    public int getGoodsId() {
        return this.goodsId;
    }

    /**
     * 商品名称
     */
    public String getGoodsName() {
        return goodsName;
    }

    public String getInfo() {
        return this.info;
    }

    public String getFlag() {
        return this.flag;
    }

    /**
     * 商家商品名称
     */
    public String getShopGoodsName() {
        return this.shopGoodsName;
    }

    public int getkind() {
        return this.kind;
    }

    /**
     * 价格
     */
    public String getPrice() {
        return this.price;
    }

    /**
     * 实际支付价格
     */
    public String getExactPrice() {
        return this.exactPrice;
    }

    /**
     * 商品类型
     */
    public int getGoodsType() {
        return this.goodsType;
    }

    public String getStoreGroupName() {
        return storeGroupName;
    }

    /**
     * 规格id
     */
    public int getSpecId() {
        return this.specId;
    }

    /**
     * 规格名
     */
    public String getSpecName() {
        return this.specName;
    }

    /**
     * 商品说明
     */
    public String getExplanation() {
        return this.explanation;
    }

    /**
     * 简短说明
     */
    public String getShortExplanation() {
        return this.shortExplanation;
    }

    /**
     * 支持使用的支付方式
     */
    public String[] getPayMethods() {
        // Returns the stored array itself, so changing its elements changes this bean and what
        // writeToParcel later writes.
        return this.payMethods;
    }

    /**
     * 优惠券列表
     */
    public ArrayList<DiscountBean> getDiscountList() {
        // Returns the stored list itself; adding or removing entries alters this bean directly.
        return this.discountList;
    }

    /**
     * 位置
     */
    public int getPosition() {
        return this.position;
    }

    public int getIconTagType() {
        return iconTagType;
    }

    /**
     * 是否可用免费试用
     */
    public int getIsUseTrial() {
        return this.isUseTrial;
    }

    /**
     * app id
     */
    public String getAppId() {
        return appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * 文章标题，没有的默认为“”
     */
    public String getArticleTitle() {
        return articleTitle;
    }

    public int getState() {
        return state;
    }

    public int getRecommend() {
        return this.recommend;
    }

    public int getIsRenew() {
        return isRenew;
    }

    public int getTipType() {
        return tipType;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public String getTipPositiveButton() {
        return tipPositiveButton;
    }

    public String getTipNegativeButton() {
        return tipNegativeButton;
    }

    public String getInnerId() {
        return innerId;
    }

    public String getInnerType() {
        return innerType;
    }

    public String getGooglePayData() {
        return googlePayData;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public ArrayList<String> getInnerRelationGoodsList() {
        return innerRelationGoodsList;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setShopGoodsName(String shopGoodsName) {
        this.shopGoodsName = shopGoodsName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setExactPrice(String exactPrice) {
        this.exactPrice = exactPrice;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setStoreGroupName(String storeGroupName) {
        this.storeGroupName = storeGroupName;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setShortExplanation(String shortExplanation) {
        this.shortExplanation = shortExplanation;
    }

    public void setPayMethods(String[] payMethods) {
        this.payMethods = payMethods;
    }

    public void setDiscountList(ArrayList<DiscountBean> discountList) {
        this.discountList = discountList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIconTagType(int iconTagType) {
        this.iconTagType = iconTagType;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setIsUseTrial(int isUseTrial) {
        this.isUseTrial = isUseTrial;
    }

    public void setIsRenew(int isRenew) {
        this.isRenew = isRenew;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public void setTipPositiveButton(String tipPositiveButton) {
        this.tipPositiveButton = tipPositiveButton;
    }

    public void setTipNegativeButton(String tipNegativeButton) {
        this.tipNegativeButton = tipNegativeButton;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    public void setInnerType(String innerType) {
        this.innerType = innerType;
    }

    public void setGooglePayData(String googlePayData) {
        this.googlePayData = googlePayData;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setInnerRelationGoodsList(ArrayList<String> innerRelationGoodsList) {
        this.innerRelationGoodsList = innerRelationGoodsList;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setkind(int kind) {
        this.kind = kind;
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.info);
        dest.writeString(this.flag);
        dest.writeString(this.shopGoodsName);
        dest.writeString(this.price);
        dest.writeString(this.exactPrice);
        dest.writeInt(this.goodsType);
        dest.writeInt(this.specId);
        dest.writeString(this.specName);
        dest.writeString(this.explanation);
        dest.writeString(this.shortExplanation);
        dest.writeStringArray(this.payMethods);
        // writeTypedList stores each DiscountBean without its class name, which is why the reading
        // side must name DiscountBean.CREATOR explicitly.
        dest.writeTypedList(this.discountList);
        dest.writeInt(this.position);
        dest.writeInt(this.iconTagType);
        dest.writeInt(this.isUseTrial);
        dest.writeString(this.appId);
        dest.writeString(this.sourceId);
        dest.writeString(this.articleTitle);
        dest.writeInt(this.state);
        dest.writeInt(this.recommend);
        dest.writeInt(this.isRenew);
        dest.writeInt(this.tipType);
        dest.writeString(this.tipMessage);
        dest.writeString(this.tipPositiveButton);
        dest.writeString(this.tipNegativeButton);
        dest.writeString(this.storeGroupName);
        dest.writeString(this.innerId);
        dest.writeString(this.innerType);
        dest.writeString(this.googlePayData);
        dest.writeString(this.originalPrice);
        dest.writeString(this.introductoryPrice);
        dest.writeString(this.freeTrialPeriod);
        dest.writeString(this.subscriptionPeriod);
        dest.writeStringList(this.innerRelationGoodsList);
        dest.writeInt(this.kind);
        // writeSerializable takes a Serializable, so GoogleProductDetails must implement it for
        // this line to compile. The serialized product details sit after all plain values and just
        // before offerToken, the final entry.
        dest.writeSerializable(this.googleProductDetails);
        dest.writeString(this.offerToken);
    }
}
