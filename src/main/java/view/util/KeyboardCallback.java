package view.util;

public interface KeyboardCallback {
    /**
     * [onKeyboardVisibilityChanged 软键盘状态监听]
     * @param flag
     */
    void onKeyboardVisibilityChanged(boolean flag);

    /**
     * [onKeyboardHeightChanged 软键盘高度监听]
     * @param height
     */
    void onKeyboardHeightChanged(int height);

    /**
     * Current applied height; the keyboard listener skips onKeyboardHeightChanged when this
     * already equals the new value.
     */
    int getHeight();
}
