// Stand-in for the PhotoDraweeView library's tap callback (not served by Maven Central), under the
// package the app imports it from.
package com.zenmenix.lib.custom.photo;

import android.view.View;

public interface PhotoTapListener {
    /**
     * A single tap on the photo; x and y are the tap position relative to the view, from 0 to 1.
     */
    void onPhotoTap(View view, float x, float y);
}
