/*
 * Static helpers for images and files, with no shared state. Two methods load a URL into a Fresco
 * SimpleDraweeView and ask Fresco to downscale to the view's layout size when both sides are
 * fixed. One method downloads a URL to a local file with a blocking HTTP GET, and one decodes a
 * raw resource into a Bitmap.
 */
package com.weldavik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    /**
     * Private, so the class is used only through its static methods.
     */
    private ImageLoader() {

    }

    public static void loadImage(SimpleDraweeView img, String imageUrl) {
        Uri uri;
        try {
            // If parsing throws, the method falls back to parsing an empty string, so the view
            // still receives a controller.
            uri = Uri.parse(imageUrl);
        } catch (Exception e) {
            uri = Uri.parse("");
        }
        ImageRequest imageRequest;
        // Resizing is requested only for positive layout sizes; MATCH_PARENT and WRAP_CONTENT are
        // negative constants and take the plain branch. For example, 200x120 px params give
        // ResizeOptions(200, 120).
        if (img.getLayoutParams().width > 0 && img.getLayoutParams().height > 0) {
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(img.getLayoutParams().width, img.getLayoutParams().height))
                    .build();
        } else {
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        }
        // Passing the view's current controller lets Fresco reuse it rather than start from
        // scratch; animated images start playing on their own.
        img.setController(Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                .setOldController(img.getController()).setAutoPlayAnimations(true).build());
    }

    /**
     * Same request as loadImage, plus a ControllerListener that receives the load callbacks.
     */
    public static void loadImageWithProcessor(SimpleDraweeView img, String imageUrl, ControllerListener listener) {
        Uri uri;
        try {
            uri = Uri.parse(imageUrl);
        } catch (Exception e) {
            uri = Uri.parse("");
        }
        ImageRequest imageRequest;
        if (img.getLayoutParams().width > 0 && img.getLayoutParams().height > 0) {
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(img.getLayoutParams().width, img.getLayoutParams().height))
                    .build();
        } else {
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        }
        img.setController(Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                .setOldController(img.getController()).setControllerListener(listener)
                .setAutoPlayAnimations(true).build());
    }

    /**
     * Blocking; on Android it must run off the main thread. Returns true only when the status is
     * exactly 200 and the whole body was written. Any existing file at toPath is deleted first, so
     * a failed download leaves no old file behind, though a partially written one can remain after
     * a read error.
     */
    public static boolean downloadFile(String urlPath, String toPath) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File file = new File(toPath);
            if (file.exists()) {
                file.delete();
            }
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            // Waits up to 15 s to connect and 20 s between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");

            conn.connect();
            if (conn.getResponseCode() != 200) {
                return false;
            }

            is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            fos = new FileOutputStream(file);
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            conn.disconnect();
            is.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Repeats the closes and the disconnect, so streams and the connection are also
            // released on the early-return and exception paths.
            CommonUtils.closeQuietly(fos);
            CommonUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return true;
    }

    /**
     * Returns null if decoding fails, on IOException, or when memory runs out. With useOptions the
     * bitmap uses RGB_565, two bytes per pixel instead of four, so 1000x1000 takes about 2 MB
     * rather than 4 MB.
     */
    public static Bitmap decodeRawResource(Context context, int id, boolean useOptions) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        try {
            if (useOptions) {
                bitmap = BitmapFactory.decodeStream(is, null, opt);
            } else {
                bitmap = BitmapFactory.decodeStream(is, null, null);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(is);
        }
        return bitmap;
    }
}
