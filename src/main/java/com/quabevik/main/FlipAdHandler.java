/*
 * Handles a flip on the handler's thread. It receives the current view, drops the oldest flipper
 * child once there are three, takes the next ad and builds its view, then flips with a rotation
 * built from the current ad's settings. Afterwards it reports shows according to each ad's
 * showType.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

import app.animation.AppUtils;
import com.xxx.widget.AdItemView;
import ad.sdk.model.AdData;

final class FlipAdHandler extends Handler {

	private AdRotateThread owner;

	FlipAdHandler(AdRotateThread owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		try {
			AdItemView curAdItemView = (AdItemView) msg.obj;

			curAdItemView.bindBanner(owner.banner);
			// Example: with 3 children, child 0 is removed and marked -1 so showAd can reuse it
			// from its cache, and the new view brings the count back to 3.
			if (owner.banner.adFlipper.getChildCount() >= 3) {
				AdItemView oldAdItemView = (AdItemView) owner.banner.adFlipper.getChildAt(0);
				oldAdItemView.state = -1;
				owner.banner.adFlipper.removeView(oldAdItemView);
			}

			AdData adData = owner.nextAd();
			AdItemView nextAdItemView = null;

			if (adData != null) {
				nextAdItemView = AdRotateThread.showAd(this.owner, adData);

				int dur = curAdItemView.getAdData().getTransitionOut(); // 动画方向
				int x = curAdItemView.getAdData().getScreenWidth() / 2; // x是一个ad宽度的一半
				int y = curAdItemView.getAdData().getScreenHeight() / 2; // y是一个ad高度的一半
				int deg = curAdItemView.getAdData().getDegree(); // 翻转的角度

				Animation rollIn = AppUtils.createTransition(deg, dur, x, y); // 显示动画
				Animation rollOut = AppUtils.createTransition(-deg, dur, x, y); // 消失动画

				this.owner.banner.adFlipper.setInAnimation(rollIn);
				this.owner.banner.adFlipper.setOutAnimation(rollOut);

				this.owner.banner.adFlipper.showNext();
			}

			// nextAdItemView can be null even when adData is not, because showAd declines once
			// hasLoadedAd is set or all three cached views are in use.
			this.owner.banner.checkSwitchAd(curAdItemView.getAdData(), nextAdItemView != null ? nextAdItemView.getAdData() : null);

			// showType 1 reports the outgoing ad as it leaves. showType 0 reports the incoming ad,
			// or the current one again when nothing new was shown.
			if ((curAdItemView != null) && (curAdItemView.getAdData().getShowType() == 1)) {
				this.owner.banner.reportAdShown(curAdItemView.getAdData());
			}

			if (nextAdItemView != null) {
				if (nextAdItemView.getAdData().getShowType() == 0) {
					this.owner.banner.reportAdShown(nextAdItemView.getAdData());
				}
			} else if (curAdItemView.getAdData().getShowType() == 0) {
				this.owner.banner.reportAdShown(curAdItemView.getAdData());
			}
			
			owner.banner.setTestInfo(owner.adQueue);
		} catch (Exception e){
		}
	}
}
