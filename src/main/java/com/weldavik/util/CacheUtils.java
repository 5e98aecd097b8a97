package com.weldavik.util;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenmenix.lib.utils.AppHelper;

import java.io.File;

/**
 * The app's cache folders (internal and external cache dirs), shown and emptied from Settings.
 */
public class CacheUtils {

    private static File[] dirs() {
        return new File[]{AppHelper.getContext().getCacheDir(), AppHelper.getContext().getExternalCacheDir()};
    }

    /** Their size, formatted by FileUtils.formatSize (e.g. "0.00B", "1.50KB"). */
    public static String getCacheSize() {
        long bytes = 0;
        for (File dir : dirs()) {
            bytes += FileUtils.getFolderSize(dir);
        }
        return FileUtils.formatSize(bytes);
    }

    /**
     * Deletes everything in them (the image pipeline's disk cache lives there too) and empties the pipeline's memory
     * caches; its own disk clearing would run later, on its executor, and make its folder again after the size is read.
     */
    public static void clearCache() {
        for (File dir : dirs()) {
            deleteContents(dir);
        }
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
