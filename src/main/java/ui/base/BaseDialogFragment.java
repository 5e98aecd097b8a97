/*
 * Base dialog fragment that bundles common lifecycle work. RxJava subscriptions added through
 * addDisposable are disposed in onDetach. Page timing is reported to Analytics under pageName on
 * resume and pause, and enter/exit animations toggle the animating flag. show does nothing once
 * the FragmentManager has saved its state, and it logs any exception instead of throwing. On API
 * 21 and later, shared element enter and return transitions animate bounds, transform and image
 * matrix together.
 */
package ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.growingio.android.sdk.autoburry.VdsAgent;

import analytics.Analytics;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Created lazily by addDisposable and set back to null after disposal, so subscriptions added
     * after a detach go into a fresh container.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;// 统一管理订阅，onDetach 时释放
    /**
     * Set by subclasses. When it is null or empty, Analytics skips both the page start and the
     * page end call.
     */
    protected String pageName;
    /**
     * Content view kept by subclasses; LoadingDialogFragment reuses it when its view is created
     * again.
     */
    protected View rootView;
    /**
     * True only between the start and end callbacks of an animation returned by onCreateAnimation.
     */
    private boolean animating = false;

    /**
     * [addDisposable 添加订阅，在 onDetach 时统一释放]
     *
     * @param disposable
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (StringUtils.isNull(disposables)) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * [clearDisposables 释放全部订阅]
     */
    public void clearDisposables() {

        if (StringUtils.isNotNull(disposables)) {
            // A disposed CompositeDisposable immediately disposes anything added later. The field
            // is cleared so the next addDisposable builds a new one.
            disposables.dispose();
            disposables = null;
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onDismissed() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SharedElementTransition is built from API 21 transition classes, so it is installed only
        // on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementEnterTransition(new SharedElementTransition());
            setSharedElementReturnTransition(new SharedElementTransition());
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // A zero nextAnim means no animation resource. Returning null leaves the default handling
        // in place and leaves animating unchanged.
        if (nextAnim != 0) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            return anim;
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears all subscriptions after the superclass detach, so they stay live for the
        // fragment's whole attached lifetime.
        clearDisposables();
    }


    @Override
    public void onPause() {
        super.onPause();
        //页面结束
        Analytics.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面开始
        Analytics.onPageStart(pageName);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing a show after the state is saved throws IllegalStateException, so in that
        // state the dialog is quietly not shown.
        if (!manager.isStateSaved()) {
            try {
                super.show(manager, tag);
                // Reached only when super.show returned normally. An exception from either call is
                // logged under the subclass name and swallowed.
                VdsAgent.showDialogFragment(this, manager, tag);
            } catch (Exception e) {
                UtilsLog.errorWithTagTypeAndThrowable(getClass().getSimpleName(), "Error", e);
            }
        }
    }

    @TargetApi(21)
    private class SharedElementTransition
            extends TransitionSet {
        SharedElementTransition() {
            // ORDERING_TOGETHER starts all three transitions at once instead of one after another.
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeBounds()).addTransition(new ChangeTransform())
                    .addTransition(new ChangeImageTransform());
        }
    }
}
