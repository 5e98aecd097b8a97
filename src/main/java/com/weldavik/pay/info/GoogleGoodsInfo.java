/*
 * Bundles a description string, one GoodsBean as articleInfo and a list of GoodsBean items, with
 * getters and setters for the latter two. Its only constructor is the protected Parcel one, so
 * code outside this package and its subclasses obtains instances through CREATOR.createFromParcel.
 */
package com.weldavik.pay.info;

import android.os.Parcel;
import android.os.Parcelable;

import ui.base.BaseBean;

import java.util.ArrayList;

public class GoogleGoodsInfo extends BaseBean implements Parcelable {

    private static final long serialVersionUID = 1L;

    public static final Creator<GoogleGoodsInfo> CREATOR = new Creator<GoogleGoodsInfo>() {
        public GoogleGoodsInfo createFromParcel(Parcel in) {
            return new GoogleGoodsInfo(in);
        }

        public GoogleGoodsInfo[] newArray(int size) {
            return new GoogleGoodsInfo[size];
        }
    };

    public String goodsDesc = "";
    public GoodsBean articleInfo;
    /**
     * goodsList starts as an empty list, so a fresh instance can be iterated without a check,
     * while articleInfo starts null and must be checked first.
     */
    public ArrayList<GoodsBean> goodsList = new ArrayList<>();

    protected GoogleGoodsInfo(Parcel in) {
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public GoodsBean getArticleInfo() {
        return articleInfo;
    }

    public ArrayList<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setArticleInfo(GoodsBean articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setGoodsList(ArrayList<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }

}
