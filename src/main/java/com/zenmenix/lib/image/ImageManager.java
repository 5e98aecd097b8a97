/*
 * Static entry point for image loading. The getFrom methods hand each kind of Activity, Fragment
 * or Context to GlideHelper.with and return its ImageRequestManager. The cache methods clear
 * Glide's memory and disk caches or measure the disk cache folder. The private constructor throws,
 * so the class is used only through its static methods.
 */
package com.zenmenix.lib.image;

import android.content.Context;
import android.os.AsyncTask;

import com.zenmenix.lib.utils.AppHelper;
import com.zenmenix.lib.utils.FileUtils;

import lib.common.res.R;

/**
 * <p>
 * 图片加载器
 * <p>
 * 图片加载框架：{@link ImageRequestManager}
 * <p>
 * 模糊：{@link BlurUtils }
 * <p>
 * 配置：{@link ImageOptions}
 * <p>
 */
public class ImageManager {


    private ImageManager() {
        throw new UnsupportedOperationException(AppHelper.getContext().getString(R.string.common_str_exception_instantiate));
    }

    /**
     * 清除内存缓存和磁盘缓存
     */
    public static void clearCache() {
        // clearMemory() runs on the calling thread. clearDiskCache() runs on the AsyncTask background thread, so
        // clearCache returns before that part finishes.
        GlideHelper.get(AppHelper.getContext()).clearMemory();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GlideHelper.get(AppHelper.getContext()).clearDiskCache();
                return null;
            }
        }.execute();
    }

    public static long getDiskCacheSize(Context context) {
        try {
            // The size is that of the image_manager_disk_cache folder under the app cache
            // directory, as FileUtils.getFolderSize reports it.
            return FileUtils.getFolderSize(context.getCacheDir() + "/image_manager_disk_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while measuring is printed and reported as a size of 0, the same value an
        // empty cache gives.
        return 0;
    }

    public static ImageRequestManager getFromActivity(android.app.Activity activity) {
        return GlideHelper.with(activity);
    }

    public static ImageRequestManager getFromFragment(android.app.Fragment fragment) {
        return GlideHelper.with(fragment);
    }

    public static ImageRequestManager getFromContext(Context context) {
        return GlideHelper.with(context);
    }

    public static ImageRequestManager getFromSupportFragment(androidx.fragment.app.Fragment fragment) {
        return GlideHelper.with(fragment);
    }

    public static ImageRequestManager getFromFragmentActivity(androidx.fragment.app.FragmentActivity activity) {
        return GlideHelper.with(activity);
    }


}
