// Stand-in for the XXPermissions library (com.hjq.permissions; not served by Maven Central). The app calls it once,
// obfuscated as f.g.a.m.s(true) on Google-market builds; its place in the obfuscated package order and that call
// read as the library's scoped-storage switch. The app asks for its permissions through its own PermissionUtil, so
// nothing here reads the switch back.
package com.hjq.permissions;

public final class XXPermissions {
    private static boolean scopedStorage;

    public static void setScopedStorage(boolean adapted) {
        scopedStorage = adapted;
    }
}
