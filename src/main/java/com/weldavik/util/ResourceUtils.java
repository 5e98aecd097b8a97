/*
 * Looks up resource IDs by type and name in the calling context's own package. Each typed getter
 * passes its resource type to one shared lookup, which returns 0 when nothing matches.
 */
package com.weldavik.util;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtils {

    public static int getResourceId(Context context, String type, String name) {
        // A null context, or an empty type or name, short-circuits to 0, the same value
        // getIdentifier uses for not found.
        if (null == context || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return 0;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        int resId = context.getResources().getIdentifier(name, type, packageName);
        // If the exact name misses, retries with it lowercased, so 'Ic_Back' can resolve to
        // ic_back; still 0 if both miss.
        if (resId <= 0) {
            resId = context.getResources().getIdentifier(name.toLowerCase(), type, packageName);
        }
        return resId;
    }

    public static int getAnimId(Context context, String name) {
        return getResourceId(context, "anim", name);
    }

    public static int getArrayId(Context context, String name) {
        return getResourceId(context, "array", name);
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, "color", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getMipmapId(Context context, String name) {
        return getResourceId(context, "mipmap", name);
    }

    public static int getPluralsId(Context context, String name) {
        return getResourceId(context, "plurals", name);
    }

    public static int getRawId(Context context, String name) {
        return getResourceId(context, "raw", name);
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    /**
     * The type 'id' resolves IDs declared with @+id, not view objects.
     */
    public static int getViewId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

}
