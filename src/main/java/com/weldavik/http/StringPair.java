package com.weldavik.http;

/*
   用来存放两个字符串
 */
public class StringPair {
    /**
     * Both fields start as empty strings, so unset values read as empty, not null.
     */
    public String first=""; // 第一个字符串
    public String second="";    // 第二个字符串
}
