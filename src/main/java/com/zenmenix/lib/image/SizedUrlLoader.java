/*
 * Glide model loader that rewrites a width marker in a string URL to the first listed width not
 * below the target width. It then passes the rewritten URL to Glide's GlideUrl loader to fetch the
 * stream.
 */
package com.zenmenix.lib.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads URLs with special image size tag
 */
public class SizedUrlLoader extends BaseGlideUrlLoader<String> {
    private static final Pattern sizePattern = Pattern.compile("__w-((?:-?\\d+)+)__");
    /**
     * Shared by every loader the factory builds, caching up to 150 string-to-GlideUrl conversions.
     */
    private static final ModelCache<String, GlideUrl> cache = new ModelCache<>(150);

    public SizedUrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader, ModelCache<String, GlideUrl> cache) {
        super(concreteLoader, cache);
    }
    @Override
    public boolean handles(String model) {
        // Accepts every String model.
        return true;
    }
    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        String url = model;
        Matcher matcher = sizePattern.matcher(url);
        // For "img__w-100-200-400__.jpg" and width 150, the loop stops at 200 and the whole marker
        // is replaced, giving "imgw200.jpg"; if no listed width reaches the target, the last one
        // is used.
        if (matcher.find()) {
            String[] list = matcher.group(1).split("-");
            int val = 0;
            for (String part : list) {
                val = Integer.parseInt(part);
                if (val >= width)
                    break;
            }
            // A final value of zero or less leaves the URL unchanged.
            if (val > 0)
                url = matcher.replaceFirst("w" + val);
        }
        return url;
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public void teardown() { }
        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new SizedUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class), cache);
        }
    }
}
