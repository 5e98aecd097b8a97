/*
 * A fresh instance reports code 0 and an empty message until it is filled in.
 */
package com.weldavik.http;

public class ApiResult2
{
    public int code = 0; // 错误码
    public String msg = ""; // 错误信息
}
