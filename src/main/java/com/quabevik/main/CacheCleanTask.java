/*
 * Background task that deletes stale cached files at most once every seven days. It reads the last
 * clean time from the sysdata store and stops early if less than seven days have passed. Otherwise
 * it scans the numerically named directories under the storage base directory and deletes files
 * older than the ad box's dropCache age, except solutionlog_ files and .json files. It then saves
 * the current time as the new last clean time. Any exception ends the scan silently.
 */
package com.quabevik.main;

import android.os.AsyncTask;

import java.io.File;

import app.cache.DeviceUtils;
import app.cache.FileStorage;

final class CacheCleanTask extends AsyncTask {
    private QuabevikBannerAd adView;

    private CacheCleanTask(QuabevikBannerAd adView) {
        this.adView = adView;
    }

    CacheCleanTask(QuabevikBannerAd adView, byte marker) {
        this(adView);
    }

    private String cleanOldCache() {
        try {
            FileStorage storage = FileStorage.getInstance();
            String lastClearTime = storage.readString("sysdata", "delrescachelast");
            if (lastClearTime != null && lastClearTime.length() > 0) {
                long difftime = System.currentTimeMillis() - DeviceUtils.safeParseLong(lastClearTime);
                // 604800000 ms is seven days; a missing or empty stored time skips this check, so
                // the cleaning runs right away.
                if (difftime < 604800000L) {
                    return "";
                }
            }

            File baseDir = storage.getBaseDir();
            File[] files = baseDir.listFiles();
            File[] typeFiles;

            for (File dir : files) {
                // 只清理以数字命名的缓存目录
                if (dir.isDirectory()) {
                    String fn = dir.getName();
                    if (!fn.equals("serverlog") && DeviceUtils.isInteger(fn)) {
                        typeFiles = dir.listFiles();
                        if (typeFiles != null) {
                            for (File file : typeFiles) {
                                fn = file.getName();
                                if (!fn.startsWith("solutionlog_") && !fn.endsWith(".json")) {
                                    long modifytime = file.lastModified();
                                    long currentTime = System.currentTimeMillis();
                                    // dropCache is counted in days. With dropCache 3 the limit is
                                    // 259200000 ms, so a file last modified four days ago is
                                    // deleted.
                                    if (currentTime - modifytime > adView.adBox.dropCache * 24 * 3600 * 1000L) {
                                        storage.deleteFile(file);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            String timestr = "" + System.currentTimeMillis();
            storage.saveString("sysdata", "delrescachelast", timestr);
        } catch (Exception exception) {
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return cleanOldCache();
    }
}
