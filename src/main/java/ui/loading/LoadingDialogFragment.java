/*
 * Full-screen loading dialog that shows a spinning image and an optional message, and does not
 * close on touches outside it. onCreateView sizes the window to fill the screen with a transparent
 * background, inflates or reuses rootView, then starts the rotation. setMessage writes into that
 * view only once it exists.
 */
package ui.loading;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenmenix.lib.utils.StringUtils;

import lib.config.R;
import ui.base.BaseDialogFragment;

/**
 * [加载菊花Dialog]
 */
public class LoadingDialogFragment extends BaseDialogFragment {

    /**
     * [startRotateAnimation 执行旋转动画]
     */
    private void startRotateAnimation() {
        // Needs rootView to be inflated already, so it is only called from onCreateView after the
        // view is set.
        ImageView animView = this.rootView.findViewById(R.id.common_loading_rotate_layout_image);
        animView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.common_loading_rotate_anim));
    }
    public static LoadingDialogFragment newInstance() {
        // An empty argument Bundle is attached so getArguments is non-null, including after the
        // fragment is recreated.
        Bundle args = new Bundle();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * [setMessage 设置提示信息]
     * @param message
     */
    public void setMessage(String message) {
        // Before onCreateView runs, rootView is null and the message is dropped rather than saved
        // for later.
        if (StringUtils.isNotNull(this.rootView)) {
            TextView textView = this.rootView.findViewById(R.id.common_loading_rotate_layout_message);
            textView.setText(message);
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is applied here rather than in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.CoreTheme_Dialog);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置对话框在触摸范围之外不可取消
        getDialog().setCanceledOnTouchOutside(false);

        Window window = getDialog().getWindow();
        if (StringUtils.isNotNull(window)) {
            // Zero decor padding plus MATCH_PARENT in both directions makes the window cover the
            // whole screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // A ColorDrawable with no color set is transparent, replacing the theme's window
            // background.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        if (StringUtils.isNull(this.rootView)) {
            this.rootView = inflater.inflate(R.layout.common_loading_rotate_layout, container, false);
        } else {
            // A view can have only one parent, so a reused rootView is removed from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (StringUtils.isNotNull(parent)) {
                parent.removeView(this.rootView);
            }
        }

        // 启动旋转动画
        startRotateAnimation();

        // The existing comment covers touch handling; returning the same rootView keeps setMessage
        // pointed at the shown view.
        rootView.setClickable(true);// 消费触摸事件,防止穿透
        return rootView;
    }
}
