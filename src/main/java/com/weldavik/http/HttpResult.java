package com.weldavik.http;

/**
 * The raw outcome of one HttpClient request: the body on success, code -1 on failure.
 */
public class HttpResult
{
    public boolean success = false;
    public String body = "";
    public int code = 0;
    public String msg = "";
}
