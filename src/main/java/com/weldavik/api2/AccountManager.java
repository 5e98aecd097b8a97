/*
 * Singleton extension of AccountApi that adds client-side handling around logout and posts
 * account-related EventBus notifications. logout() wraps the parent request so a loading indicator
 * appears on subscribe, and finishLogout() runs after either a result or an error. finishLogout()
 * dismisses the indicator, clears the saved-article table through GenericDao, posts a logout
 * AccountEvent, clears cookies, calls AppPrefs.loadUserPower and posts a PowerEvent. The activity
 * used for the loading UI is shared state set through setActivity.
 */
package com.weldavik.api2;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.api.account.AccountApi;
import com.weldavik.activity.BaseActivity;
import com.weldavik.database.GenericDao;
import com.weldavik.db.bean.SavedArticleBean;
import com.weldavik.events.AccountEvent;
import com.weldavik.events.PowerEvent;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.CookieHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class AccountManager extends AccountApi {
    /**
     * Created eagerly when the class loads, so getInstance only ever returns this one object.
     */
    private static AccountManager instance = new AccountManager();
    /**
     * setActivity must be called before logout runs, because finishLogout calls dismissLoading on
     * this activity without a null check.
     */
    private BaseActivity activity;

    public static synchronized AccountManager getInstance() {
        return instance;
    }

    @Override
    public Observable<ApiResult> logout() {
        // The hooks run only once the returned Observable is subscribed; finishLogout runs on both
        // the result path and the error path, so local session data is cleared even when the
        // server call fails.
        return super.logout().doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if(activity != null){
                    activity.showLoading();
                }
            }
        }).doOnNext(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult s) throws Exception {
                finishLogout();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable s) throws Exception {
                finishLogout();
            }
        });
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void postLoginSuccessEvent(){
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.action = "CBI登录成功";
        EventBus.getDefault().post(accountEvent);
    }

    public void finishLogout(){
        activity.dismissLoading();
        new GenericDao<SavedArticleBean>(SavedArticleBean.class).deleteFromTable("savedarticlebean");
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.action = "CBI退出登录成功";
        EventBus.getDefault().post(accountEvent);
        CookieHelper.clearCookies();
        // Cookies are cleared before loadUserPower runs, and the PowerEvent is posted only after
        // that call returns.
        AppPrefs.getInstance().loadUserPower();
        PowerEvent powerEvent = new PowerEvent();
        powerEvent.action = "权限同步成功";
        EventBus.getDefault().post(powerEvent);
    }

    public void postEmailBoundEvent(){
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.action = "绑定邮箱成功";
        EventBus.getDefault().post(accountEvent);
    }

    /**
     * Posts the same action string as postEmailBoundEvent, so subscribers receive identical events
     * from either call.
     */
    public void postEmailBoundNotice(){
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.action = "绑定邮箱成功";
        EventBus.getDefault().post(accountEvent);
    }
}
