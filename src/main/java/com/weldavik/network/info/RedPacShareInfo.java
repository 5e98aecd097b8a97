package com.weldavik.network.info;

/**
 * Share info of a red-packet share; key is the server's share key.
 */
public class RedPacShareInfo extends ShareInfo {
    public String key = "";
}
