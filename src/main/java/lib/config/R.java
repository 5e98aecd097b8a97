package lib.config;

/**
 * The library's resource names; its resources are packaged with the app, so each id is the app's.
 */
public final class R {
    public static final class anim {
        public static final int common_loading_rotate_anim = com.weldavik.R.anim.common_loading_rotate_anim;
    }

    public static final class id {
        public static final int common_loading_rotate_layout_image = com.weldavik.R.id.common_loading_rotate_layout_image;
        public static final int common_loading_rotate_layout_message = com.weldavik.R.id.common_loading_rotate_layout_message;
    }

    public static final class layout {
        public static final int common_loading_rotate_layout = com.weldavik.R.layout.common_loading_rotate_layout;
    }

    public static final class style {
        public static final int CoreTheme_Dialog = com.weldavik.R.style.CoreTheme_Dialog;
    }
}
