package com.weldavik.db.bean;

import java.util.List;

/**
 * The images of an article page, as the page passes them to showArticleImages:
 * {"images":[{"image":"<url>"}, ...]}.
 */
public class ImageListBaen {
    private List<ImagesBean> images;

    public List<ImagesBean> getImages() {
        return images;
    }

    public static class ImagesBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
