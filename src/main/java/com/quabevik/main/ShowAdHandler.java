/*
 * Shows the first ad posted by the rotation thread, and when more than one ad is expected, adds a
 * second view at once so the first flip has a target. Ads with showType 0 are reported
 * immediately.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import ad.sdk.model.AdData;

final class ShowAdHandler extends Handler{
	private AdRotateThread owner;
	ShowAdHandler(AdRotateThread owner) {
		this.owner = owner;
	}

	 public final void handleMessage(Message msg) {
      try {
          AdData adData = (AdData)msg.obj;
          AdRotateThread.showAd(owner, adData);
          
          // Example: loadCount 1 and a group count of 1 skip the second view, leaving a single
          // child in the flipper.
          if (owner.banner.loadCount > 1 ||  adData.getAdGroup().getCount() != 1) {
              AdData ad = owner.nextAd();
              AdRotateThread.showAd(owner, ad);
              owner.banner.checkSwitchAd(adData, null);
          }
          if (adData.getShowType() == 0) {
              owner.banner.pendingReport = true;
              owner.banner.reportAdShown(adData);
          }
          owner.banner.setTestInfo(owner.adQueue);
      }
      catch (Exception err) {
          err.printStackTrace();
      }
  }
}
