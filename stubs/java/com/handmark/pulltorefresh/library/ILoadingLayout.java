// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by Maven Central):
// the label part of the refresh header that the app sets.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
