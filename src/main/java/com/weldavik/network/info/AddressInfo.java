package com.weldavik.network.info;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the area-code list (areacode.json): English name, short code and dialling code.
 */
public class AddressInfo {
    private String en;
    @SerializedName("short")
    private String shortX;
    private String tel;

    public String getEn() {
        return en;
    }

    public String getShortX() {
        return shortX;
    }

    public String getTel() {
        return tel;
    }
}
