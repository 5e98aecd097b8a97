/*
 * Picks the transition for each loaded image: none when Glide serves it from the memory cache,
 * otherwise a new CrossFadeTransition; isFirstResource plays no part.
 */
package com.zenmenix.lib.image;

/**
 * 图片加载-过渡动画
 */
public class ImageTransitionFactory implements com.bumptech.glide.request.transition.TransitionFactory {
    @Override
    @SuppressWarnings("unchecked")
    public com.bumptech.glide.request.transition.Transition build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        return dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE ?
                com.bumptech.glide.request.transition.NoTransition.get() : new CrossFadeTransition();
    }
}
