package com.weldavik.entity;

/**
 * Related-news item with id, desc, picture, type and URL, all unset by default.
 */
public class RelationNewsEntity {
    public int id;
    public String desc;
    public String pic;
    public int type;
    public String url;
}
