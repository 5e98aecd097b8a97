/*
 * Runs a single third-party authorization. Callers register a builder in a static set shared by
 * all instances, then start this activity with a sign and a provider name as intent extras.
 * onCreate takes out the builder whose sign matches, checks that its subtype fits the provider,
 * and calls its onAction with this activity. HW, QQ, WB, YL, Facebook, Twitter and Stripe builders
 * are kept in fields; the first five get forwarded onActivityResult calls until onDestroy clears
 * them.
 */
package com.zenmenix.android.lib_auth

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import java.util.HashSet

class AuthActivity : AppCompatActivity() {
    private var mAuthBuildForFacebook: BaseAuthBuildForFacebook? = null
    private var mAuthBuildForTwitter: BaseAuthBuildForTwitter? = null
    private var mAuthBuildForStripe: BaseAuthBuildForStripe? = null
    private var mAuthBuildForHW: BaseAuthBuildForHW? = null
    private var mAuthBuildForQQ: BaseAuthBuildForQQ? = null
    private var mAuthBuildForWB: BaseAuthBuildForWB? = null
    private var mAuthBuildForYL: BaseAuthBuildForYL? = null

    companion object {
        /**
         * Holds the builders waiting for an activity. An entry leaves the set when getBuilder
         * takes it, or when an invalid launch clears the whole set.
         */
        private val mBuilderSet = HashSet<BaseAuthBuild>()

        // Takes the builder matching the sign out of the pending set
        @Synchronized
        private fun getBuilder(sign: String): BaseAuthBuild? {
            // An empty sign returns null. The init method then passes that null to buildErrorType,
            // which finishes the activity.
            if (!TextUtils.isEmpty(sign)) {
                val it: MutableIterator<BaseAuthBuild> = mBuilderSet.iterator()
                while (it.hasNext()) {
                    val build: BaseAuthBuild = it.next()
                    // The first builder that matches wins. Removing it means each registered
                    // builder is handed out at most once, so a second launch with the same sign
                    // gets null.
                    if (build.signMatching(sign)) {
                        it.remove()
                        return build
                    }
                }
            }
            return null
        }

        /**
         * Must run before the activity is started with the matching sign. Builders that are equal
         * under HashSet rules collapse into a single entry.
         */
        fun addBuilder(build: BaseAuthBuild) {
            mBuilderSet.add(build)
        }
    }


    /**
     * Every non-null stored builder receives every result, whatever the requestCode. The QQ
     * builder's onResult is the only one here called without the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mAuthBuildForHW?.onResult(requestCode, resultCode, data, this)
        mAuthBuildForQQ?.onResult(requestCode, resultCode, data)
        mAuthBuildForWB?.onResult(requestCode, resultCode, data, this)
        mAuthBuildForYL?.onResult(requestCode, resultCode, data, this)
        mAuthBuildForFacebook?.onResult(requestCode, resultCode, data, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sign: String? = intent.getStringExtra("Key_Sign")
        val with: String? = intent.getStringExtra("Key_With")
        when {
            // If either extra is missing, the activity cannot tell which builder it serves. It
            // reports the error to every pending builder, empties the set and closes.
            TextUtils.isEmpty(sign) || TextUtils.isEmpty(with) -> {
                mBuilderSet.forEach {
                    it.buildError("初始化 Build 异常: 异常的调用")
                }
                mBuilderSet.clear()
                finish()
            }
            else -> {
                // valueOf throws IllegalArgumentException for a name that is not a With constant.
                // The else branch covers the With constants that have no init method here.
                when (With.valueOf(with!!)) {
                    With.ZFB -> initZFB(getBuilder(sign!!))
                    With.HW -> initHW(getBuilder(sign!!))
                    With.QQ -> initQQ(getBuilder(sign!!))
                    With.WB -> initWB(getBuilder(sign!!))
                    With.XM -> initXM(getBuilder(sign!!))
                    With.YL -> initYL(getBuilder(sign!!))
                    With.Facebook -> initFacebook(getBuilder(sign!!))
                    With.Twitter -> initTwitter(getBuilder(sign!!))
                    With.Stripe -> initStripe(getBuilder(sign!!))
                    else -> getBuilder(sign!!)?.buildError("初始化 Build 异常: 异常的调用", this)
                }
            }
        }
    }

    /**
     * XM and ZFB builders are not stored in a field, so they never receive onActivityResult.
     */
    private fun initXM(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForXM -> build.onAction(this)
            else -> buildErrorType(build)
        }
    }

    private fun initZFB(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForZFB -> build.onAction(this)
            else -> buildErrorType(build)
        }
    }

    private fun initHW(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForHW -> {
                // The builder is stored before onAction runs, so any result that arrives after the
                // action can reach it through onActivityResult.
                mAuthBuildForHW = build
                mAuthBuildForHW?.onAction(this)
            }
            else -> buildErrorType(build)
        }
    }

    private fun initQQ(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForQQ -> {
                mAuthBuildForQQ = build
                mAuthBuildForQQ?.onAction(this)
            }
            else -> buildErrorType(build)
        }
    }

    private fun initWB(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForWB -> {
                mAuthBuildForWB = build
                mAuthBuildForWB?.onAction(this)
            }
            else -> buildErrorType(build)
        }
    }

    private fun initYL(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForYL -> {
                mAuthBuildForYL = build
                mAuthBuildForYL?.onAction(this)
            }
            else -> buildErrorType(build)
        }
    }

    private fun initFacebook(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForFacebook -> {
                mAuthBuildForFacebook = build
                mAuthBuildForFacebook?.onAction(this)
            }
            else -> buildErrorType(build)
        }
    }

    private fun initTwitter(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForTwitter -> {
                mAuthBuildForTwitter = build
                mAuthBuildForTwitter?.onAction(this)
            }
            else -> buildErrorType(build)
        }
    }

    private fun initStripe(build: BaseAuthBuild?) {
        when (build) {
            is BaseAuthBuildForStripe -> {
                mAuthBuildForStripe = build
                mAuthBuildForStripe?.onAction(this)
            }
            else -> buildErrorType(build)
        }
    }

    /**
     * A null build, meaning no builder matched the sign, reports nothing and closes the activity.
     */
    private fun buildErrorType(build: BaseAuthBuild?) {
        if (build == null) finish()
        // A non-null builder of the wrong subtype gets the error along with this activity. The
        // activity is not finished on this path.
        build?.buildError("初始化 Build 异常：异常的 Build 类型", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the per-activity references are dropped here. The static builder set is left
        // untouched.
        mAuthBuildForHW = null
        mAuthBuildForQQ = null
        mAuthBuildForWB = null
        mAuthBuildForYL = null
        mAuthBuildForFacebook = null
        mAuthBuildForTwitter = null
        mAuthBuildForStripe = null
    }
}
