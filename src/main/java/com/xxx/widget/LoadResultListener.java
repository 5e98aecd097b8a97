package com.xxx.widget;

/**
 * Receives the AdItemView once its content has loaded, via ListenerHandler.
 */
public interface LoadResultListener {

    void onResult(AdItemView aItem);
}
