/*
 * Base fragment that adds a reusable loading dialog, an isActive flag that follows the resume and
 * pause cycle, and page-visibility analytics. Subclasses supply loadData and refreshData.
 * setUserVisibleHint reports a page start or end every time it is called. onActivityCreated
 * reports only for the page named TOP NEWS. Either way the report uses pageName, or the class's
 * simple name when pageName is empty.
 */
package com.weldavik.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenmenix.lib.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import analytics.Analytics;
import ui.loading.LoadingDialogFragment;

/**
 * LazyLoadFragment
 */
@Instrumented
public abstract class BaseLazyFragment extends Fragment {

    protected String logTag = getClass().getSimpleName();
    private LoadingDialogFragment loadingDialog;
    public String title = "";
    public String pageName;
    protected boolean isActive;

    protected volatile boolean isLoaded;

    public abstract void loadData();
    public abstract void refreshData();

    /**
     * 获取Title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 判断Loading窗口是否显示
     */
    public boolean isDialogShowing() {
        // True if the dialog is added to a manager or its Dialog is showing; false while no dialog
        // has been created yet.
        return StringUtils.isNotNull(loadingDialog) && loadingDialog.isAdded() ||
                (StringUtils.isNotNull(loadingDialog) && StringUtils.isNotNull(loadingDialog.getDialog()) && loadingDialog.getDialog().isShowing());
    }

    /**
     * 显示Loading窗口
     */
    public void showDialog() {
        if (StringUtils.isNull(loadingDialog)) {
            loadingDialog = LoadingDialogFragment.newInstance();
        }
        // Any dialog already up is dismissed first, so the single shared instance is never shown
        // while it is still added.
        dismissDialog();
        loadingDialog.setMessage(null);
        loadingDialog.show(getChildFragmentManager(), loadingDialog.getClass().getSimpleName());
    }

    public void showDialogWithText(String text) {
        if (StringUtils.isNull(loadingDialog)) {
            loadingDialog = LoadingDialogFragment.newInstance();
        }
        dismissDialog();
        loadingDialog.setMessage(text);
        loadingDialog.show(getChildFragmentManager(), loadingDialog.getClass().getSimpleName());
    }



    /**
     * 隐藏Loading窗口
     */
    public void dismissDialog() {
        if (isDialogShowing()) {
            // Allowing state loss lets this run after the host's state has been saved without
            // throwing.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActive = true;

        // Only the page named TOP NEWS reports on creation; other pages report only through
        // setUserVisibleHint.
        if (!TextUtils.isEmpty(pageName) && pageName.equals("TOP NEWS")) {
            reportPageVisibility();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    // 页面统计业务逻辑
    private void reportPageVisibility() {
        // Sends a start when the page is visible and active, and an end when it is active but
        // hidden; nothing is sent while inactive, for example after onPause.
        if (getUserVisibleHint() && isActive) {
            Analytics.onPageStart(TextUtils.isEmpty(pageName) ? logTag : pageName);
        } else if (isActive) {
            Analytics.onPageEnd(TextUtils.isEmpty(pageName) ? logTag : pageName);
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // Cleared after pause, so visibility changes while paused send no analytics.
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
        isActive = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        reportPageVisibility();
    }
}
