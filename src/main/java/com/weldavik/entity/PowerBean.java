/*
 * Holder with id, desc, start, close and type, all defaulting to empty or zero.
 */
package com.weldavik.entity;

public class PowerBean {

    public String id = "";
    public String desc = "";
    public long start = 0;
    public long close = 0;
    public int type = 0;
}
