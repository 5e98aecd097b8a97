/*
 * Holds a decoded response envelope; isSuccess looks only at code == 0 and isNonNullByData checks
 * data on its own, so a successful result may still carry null data.
 */
package com.zenmenix.lib.api;

/**
 * 接口返回：{"code":int,"msg":String,"data":T}，code 为 0 表示成功。
 */
public class ApiResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isNonNullByData() {
        return data != null;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
