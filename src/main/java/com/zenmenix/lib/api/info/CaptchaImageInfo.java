/*
 * Holds a captcha image as a Base64 string together with a view flag, and decodes the string into
 * a Bitmap when asked.
 */
package com.zenmenix.lib.api.info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import ui.base.BaseBean;

/**
 * 图形验证码信息
 */

public class CaptchaImageInfo extends BaseBean {
    public String image;
    public boolean view;

    /**
     * Returns null when image is null or empty. Otherwise it decodes with Base64.DEFAULT and hands
     * the bytes to BitmapFactory, which returns null if they are not a decodable image; malformed
     * Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public Bitmap getBitmap(){
        if(!TextUtils.isEmpty(image)){
            byte[] img = Base64.decode(image,Base64.DEFAULT);
            for (int i=0; i<img.length; ++i){
                if (img[i]<0){
                    img[i]+=256;
                }
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            return bitmap;
        }
        return null;
    }

    public String getImage()
    {
        return image;
    }

    public boolean isView()
    {
        return view;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setView(boolean view)
    {
        this.view = view;
    }
}
