package com.zenmenix.base.storage.cache;

import com.zenmenix.lib.utils.AppHelper;

import java.io.File;

/**
 * The shared data cache: files under the app's files dir "data_cache".
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private File dir() {
        return new File(AppHelper.getContext().getFilesDir(), "data_cache");
    }

    /** Deletes every cached file. */
    public void clearCache() {
        delete(dir());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
