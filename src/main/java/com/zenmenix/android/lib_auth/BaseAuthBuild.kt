/*
 * Carries one auth, pay or share request for a platform: its target (mWith), the chosen action, a
 * result callback and a creation-time sign. Subclasses call build to store the action and
 * callback, then startAuthActivity to hand the builder to AuthActivity. Each result method wraps
 * mWith and mAction in an AuthResult variant, invokes the callback, then calls destroy. Because
 * mAction is lateinit, reporting a result before build throws
 * UninitializedPropertyAccessException.
 */
package com.zenmenix.android.lib_auth

import android.app.Activity
import android.content.Intent

abstract class BaseAuthBuild(
    protected val mWith: With
) {

    protected lateinit var mAction: Action
    protected var mCallback: ((result: AuthResult) -> Unit)? = null
    /**
     * Millisecond timestamp string fixed at construction; signMatching compares against it, and
     * startAuthActivity sends it as the Key_Sign extra.
     */
    protected val mSign = System.currentTimeMillis().toString()

    /**
     * Nulling the callback turns any later result call into a silent no-op, so only the first
     * result reaches the caller.
     */
    protected open fun destroy(activity: Activity? = null) {
        mCallback = null
        if (activity != null) {
            activity.finish()
        }
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
    //取消
    protected fun resultCancel(activity: Activity? = null) {
        mCallback?.invoke(AuthResult.Cancel(mWith, mAction))
        destroy(activity)
    }

    fun resultSuccess(
        msg: String? = null,
        data: String? = null,
        activity: Activity? = null,
        any: Any? = null
    ) {
        mCallback?.invoke(AuthResult.Success(mWith, mAction, msg, data, any))
        destroy(activity)
    }

    protected open fun build(
        action: Action,
        mCallback: ((result: AuthResult) -> Unit)?
    ) {
        this.mCallback = mCallback
        mAction = action
    }

    protected fun resultUninstalled(activity: Activity? = null) {
        mCallback?.invoke(AuthResult.Uninstalled(mWith, mAction))
        destroy(activity)
    }

    fun resultError(
        msg: String? = null,
        activity: Activity? = null,
        exception: Exception? = null
    ) {
        mCallback?.invoke(AuthResult.Error(mWith, mAction, msg, exception))
        destroy(activity)
    }

    /**
     * Same as resultError except that the message is required and no exception is passed on.
     */
    internal fun buildError(msg: String, activity: Activity? = null) {
        mCallback?.invoke(AuthResult.Error(mWith, mAction, msg))
        destroy(activity)
    }

    internal fun signMatching(sign: String) = this.mSign == sign

    // Registers this builder and opens AuthActivity, which finds it again by sign
    protected fun startAuthActivity() {
        AuthActivity.addBuilder(this)
        val intent = Intent(Auth.appContext, AuthActivity::class.java)
        intent.putExtra("Key_Sign", this.mSign)
        intent.putExtra("Key_With", mWith.name)
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        Auth.appContext.startActivity(intent)
    }
}
