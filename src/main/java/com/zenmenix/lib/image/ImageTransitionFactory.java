package com.zenmenix.lib.image;

/**
 * 图片加载-过渡动画
 */
public class ImageTransitionFactory implements com.bumptech.glide.t.m.g_2 {
    @Override
    @SuppressWarnings("unchecked")
    public com.bumptech.glide.t.m.f_2 a(com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
        // Only MEMORY_CACHE results skip CrossFadeTransition. Every other data source cross-fades.
        return dataSource == com.bumptech.glide.load.a.MEMORY_CACHE ?
                com.bumptech.glide.t.m.e_2.b() : new CrossFadeTransition();
    }
}
