package lib.common.res;

/**
 * The common library's resource names; its resources are packaged with the app, so each id is the
 * app's.
 */
public final class R {
    public static final class string {
        public static final int common_str_exception_instantiate = com.weldavik.R.string.common_str_exception_instantiate;
    }
}
