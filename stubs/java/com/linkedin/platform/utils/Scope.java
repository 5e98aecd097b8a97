// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.List;

public class Scope {
    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");
    public static final LIPermission W_SHARE = new LIPermission("w_share");

    private final List<LIPermission> permissions;

    private Scope(LIPermission... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public static Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (LIPermission p : permissions) {
            sb.append(sb.length() == 0 ? "" : " ").append(p.name);
        }
        return sb.toString();
    }

    public static class LIPermission {
        private final String name;

        public LIPermission(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
