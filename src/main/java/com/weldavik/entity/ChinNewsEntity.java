/*
 * News item holder; type starts at 0 and furl empty, the rest unset.
 */
package com.weldavik.entity;

public class ChinNewsEntity {
    public int id;
    public String desc;
    public String pic;
    public int type = 0;
    public String furl = "";
    public String link;
}
