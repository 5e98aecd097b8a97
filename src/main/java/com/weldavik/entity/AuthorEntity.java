/*
 * Plain holder for an author's name, head and desc strings, all null by default.
 */
package com.weldavik.entity;

public class AuthorEntity {
    public String name;
    public String head;
    public String desc;

}
