// Stand-in for the FloatWindow library that the app keeps under its own package (not served by Maven
// Central): told whether the overlay permission was there when a window was built.
package com.zenmenix.lib.custom.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
