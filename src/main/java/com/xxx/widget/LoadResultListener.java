package com.xxx.widget;

/**
 * Receives the AdItem once its content has loaded, via ListenerHandler.
 */
public interface LoadResultListener {

    void onResult(AdItem aItem);
}
