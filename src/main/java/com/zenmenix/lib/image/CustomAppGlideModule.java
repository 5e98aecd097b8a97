/*
 * Configures the app's Glide instance by sizing its memory cache and adding the size-marker URL
 * loader for string models.
 */
package com.zenmenix.lib.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class CustomAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Sizes the memory cache for about two screens of images, as MemorySizeCalculator computes
        // for this device.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2.0f).build();
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide modules declared in the manifest are not read.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // After the default registration, SizedUrlLoader is appended for String to InputStream,
        // which places it after loaders already registered for those types.
        super.registerComponents(context, glide, registry);

        // Register the factory in the registry.
        registry.append(String.class, InputStream.class, new SizedUrlLoader.Factory());

    }
}
