package com.xxx.widget;

/**
 * Decides about a URL an ad opens; true means the URL was handled and nothing else opens it.
 */
public interface UrlListener {
    boolean shouldHandleUrl(String url);
}
