/*
 * Serializable goods record; both rates start at zero, not null, and id starts as an empty string.
 */
package com.weldavik.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class GoodsEntity implements Serializable {
    public String id = "";
    public String desc;
    public int nums;
    public BigDecimal usdRate = new BigDecimal("0");
    public BigDecimal cnyRate = new BigDecimal("0");
    public int type;
}
