/*
 * Carries one voucher or discount entry as eleven public fields, ten strings and one int, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order. CREATOR rebuilds an object through the protected constructor, which reads them back in
 * that same order. The getters and setters only read and assign the public fields.
 */
package com.weldavik.pay.info;

import android.os.Parcel;
import android.os.Parcelable;

import ui.base.BaseBean;

public class DiscountBean extends BaseBean implements Parcelable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 购物券实付价格
	 * */
	public String actualPrice = "0";
	
	/**
	 * 可用天数
	 * */
	public String availableDays = "";
	
	/**
	 * 购物券日期
	 * */
	public String voucherTime = "";
	
	/**
	 * 购物券描述
	 * */
	public String vouchersDesc = "";
	/**
	 * 购物券折扣
	 * */
	public String vouchersDiscountMoney = "";
	
	/**
	 * 优惠券id
	 * */
	public String voucherId = "";
	
	/**
	 * 购物券标题
	 * */
	public String vouchersTitle = "";
	
	/**
	 * 购物券类型
	 * */
	public int voucherType = 0;
	
	/**
	 * 购物券使用条件
	 * */
	public String useConditions = "";
	
	/**
	 * 金额
	 * */
	public String amt = "";
	
	/**
	 * 优惠金额
	 * */
	public String discountAmt = "";
	
	
	/**
	 * Android looks up this public static field named CREATOR to unparcel the type.
	 * createFromParcel hands the parcel to the protected constructor, and newArray returns an
	 * array whose slots are all null.
	 */
	public static final Creator<DiscountBean> CREATOR = new Creator<DiscountBean>() {
		
		@Override
		public DiscountBean[] newArray(int size) {
				return new DiscountBean[size];
			}
		
		@Override
		public DiscountBean createFromParcel(Parcel source) {
				return new DiscountBean(source);
			}
	};
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, replacing the fields'
	 * initial values. Moving, adding or dropping one read without the matching write shifts every
	 * later field. voucherType must stay a readInt in the eighth position because it was written
	 * as an int.
	 */
	protected DiscountBean(Parcel in){
			actualPrice = in.readString();
			availableDays = in.readString();
			voucherTime = in.readString();
			vouchersDesc = in.readString();
			vouchersDiscountMoney = in.readString();
			voucherId = in.readString();
			vouchersTitle = in.readString();
			voucherType = in.readInt();
			useConditions = in.readString();
			amt = in.readString();
			discountAmt = in.readString();
	}
	
	
	/**
	 * Flags are ignored. Each field is written in a sequence that the Parcel constructor mirrors,
	 * so any change here needs the same change there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(actualPrice);
			dest.writeString(availableDays);
			dest.writeString(voucherTime);
			dest.writeString(vouchersDesc);
			dest.writeString(vouchersDiscountMoney);
			dest.writeString(voucherId);
			dest.writeString(vouchersTitle);
			dest.writeInt(voucherType);
			dest.writeString(useConditions);
			dest.writeString(amt);
			dest.writeString(discountAmt);
	}

	/**
	 * Zero declares that the flattened data holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getActualPrice() {
		return actualPrice;
	}

	public String getAmt() {
		return amt;
	}

	public String getAvailableDays() {
		return availableDays;
	}

	public String getDiscountAmt() {
		return discountAmt;
	}

	public String getUseConditions() {
		return useConditions;
	}

	public String getVoucherId() {
		return voucherId;
	}

	public String getVoucherTime() {
		return voucherTime;
	}

	public int getVoucherType() {
		return voucherType;
	}

	public String getVouchersDesc() {
		return vouchersDesc;
	}

	public String getVouchersDiscountMoney() {
		return vouchersDiscountMoney;
	}

	public String getVouchersTitle() {
		return vouchersTitle;
	}

	public void setActualPrice(String actualPrice) {
		this.actualPrice = actualPrice;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setAvailableDays(String availableDays) {
		this.availableDays = availableDays;
	}

	public void setDiscountAmt(String discountAmt) {
		this.discountAmt = discountAmt;
	}

	public void setUseConditions(String useConditions) {
		this.useConditions = useConditions;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public void setVoucherTime(String voucherTime) {
		this.voucherTime = voucherTime;
	}

	public void setVoucherType(int voucherType) {
		this.voucherType = voucherType;
	}

	public void setVouchersDesc(String vouchersDesc) {
		this.vouchersDesc = vouchersDesc;
	}

	public void setVouchersDiscountMoney(String vouchersDiscountMoney) {
		this.vouchersDiscountMoney = vouchersDiscountMoney;
	}

	public void setVouchersTitle(String vouchersTitle) {
		this.vouchersTitle = vouchersTitle;
	}



}
