/*
 * Shows a full-screen in-app browser: a web view above a bottom bar of five image buttons for
 * back, forward, refresh, open-in-browser and close. onCreate builds the whole view tree in code,
 * decodes the button images from assets, then loads the URL taken from the intent extra
 * "URLADDRESS". Every button click reaches onClick, which tells the buttons apart by comparing the
 * clicked view against the stored fields. Activity pause and resume are forwarded to the web view
 * by reflection. homeUrl is replaced by the intent URL and is the fallback when the page has no
 * current URL.
 */
package com.quabevik.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import app.cache.DeviceUtils;
import com.xxx.widget.AdWebView;
import com.xxx.widget.RemoteImageView;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements both listener interfaces itself, so this one instance is registered on every button
 * and on the web view.
 */
public class QuabevikBrowser extends Activity implements OnClickListener, OnTouchListener {

	/**
	 * Package-private, as are the back and forward buttons and currentUrl, so other classes in
	 * this package can reach them.
	 */
	AdWebView webView;
	public ProgressBar progressBar;

	RemoteImageView backButton;
	RemoteImageView forwardButton;
	private RemoteImageView refreshButton;
	private RemoteImageView browserButton;
	private RemoteImageView closeButton;
	private LinearLayout buttonBar;
	/**
	 * Overwritten in onCreate with the intent URL, so this initial value is used only if onCreate
	 * fails before that point.
	 */
	private String homeUrl = "http://www.ad-provider.example/product/product.html";
	String currentUrl = null;

	/**
	 * Empty override that does not call super, so a configuration change neither rebuilds nor
	 * relayouts anything here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** Invokes a no-argument WebView method by reflection, ignoring any failure. */
	private void callWebViewMethod(String methodName) {
		// The method is looked up by name among WebView's public methods, so for example "onPause"
		// calls webView.onPause(); nothing happens while webView is null.
		if (webView != null) {
			try {
				Method pause = WebView.class.getMethod(methodName);
				pause.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + methodName, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + methodName, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + methodName, e.toString());
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onBackPressed() {
		// With no history left, the page is replaced by an empty URL before the default back
		// handling closes the activity.
		if (!webView.canGoBack()) {
			webView.loadUrl("");
		}
		super.onBackPressed();
	}

	@Override
	@Instrumented
	public void onClick(View clickedView) {
		VdsAgent.onClick(this, clickedView);
		// Buttons are matched by reference identity, so each branch needs the exact field set up
		// in onCreate.
		if (clickedView == backButton) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (clickedView == forwardButton) {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		} else if (clickedView == refreshButton) {
			webView.reload();
			// The spinner is shown right away, and this method does not hide it again.
			progressBar.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
		} else if(clickedView == closeButton){
			webView.loadUrl("");
			finish();
		} else if (clickedView == browserButton){
			currentUrl = webView.getUrl();
			// A null or empty URL, for example before any page has loaded, falls back to homeUrl,
			// which is the intent URL.
			if(currentUrl == null || currentUrl.length() == 0){
				currentUrl = this.homeUrl;
			}
			// After the fallback, this can only be false when homeUrl is null because the intent
			// carried no URL string.
			if (currentUrl != null) {
				String view = null;
				// Shows a dialog with confirm and cancel labels asking whether to open the page in
				// a browser; currentUrl was set just above for the listener's use.
				DeviceUtils.showAlertDialog(QuabevikBrowser.this, new String[] { "确定", "取消" }, view, "是否使用浏览器打开?", new DialogClickListener(QuabevikBrowser.this), 0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			RelativeLayout adsContainer = new RelativeLayout(this);
			adsContainer.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			this.setContentView(adsContainer);
			// Converts 40 dp to pixels; at a density of 2.0 this gives 80 px per button side.
			final int BUTTON_SIZE =  DeviceUtils.dp2px(QuabevikBrowser.this, 40);

			buttonBar = new LinearLayout(this);
			// The web view's ABOVE rule refers to this id 3 to keep the page clear of the bar.
			buttonBar.setId(3);
			LayoutParams buttonBarLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			buttonBarLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			buttonBar.setLayoutParams(buttonBarLp);
			buttonBar.setBackgroundColor(0xFFAAAAAA);
			adsContainer.addView(buttonBar);

			backButton = new RemoteImageView(this);
			backButton.setPadding(5, 5, 5, 5);
			LinearLayout.LayoutParams backButtonLp = new LinearLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
			// Every button has weight 1, so leftover bar width is split evenly among the five.
			backButtonLp.weight = 1;
			backButton.setLayoutParams(backButtonLp);

			forwardButton = new RemoteImageView(this);
			forwardButton.setPadding(5, 5, 5, 5);
			LinearLayout.LayoutParams forwardButtonLp = new LinearLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
			forwardButtonLp.weight = 1;
			forwardButton.setLayoutParams(forwardButtonLp);

			refreshButton = new RemoteImageView(this);
			refreshButton.setPadding(5, 5, 5, 5);
			LinearLayout.LayoutParams rb = new LinearLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
			rb.weight = 1;
			refreshButton.setLayoutParams(rb);
			
			browserButton = new RemoteImageView(this);
			browserButton.setPadding(5, 5, 5, 5);
			LinearLayout.LayoutParams bb = new LinearLayout.LayoutParams(
					BUTTON_SIZE, BUTTON_SIZE);
			bb.weight = 1;
			browserButton.setLayoutParams(bb);
			
			closeButton = new RemoteImageView(this);
			closeButton.setPadding(5, 5, 5, 5);
			LinearLayout.LayoutParams cb = new LinearLayout.LayoutParams(
					BUTTON_SIZE, BUTTON_SIZE);
			cb.weight = 1;
			closeButton.setLayoutParams(cb);

			InputStream in;
			// Each stream is closed right after decoding. A failure on any asset skips the
			// remaining images, but the buttons are still added below.
			try {
				in = getAssets().open("quabevik_goback1.png");
				Bitmap bmp = BitmapFactory.decodeStream(in);
				in.close();
				// Back and forward get one image each; the other three get a pair of bitmaps.
				backButton.setImageBitmap(bmp);
				in = getAssets().open("quabevik_forward1.png");
				bmp = BitmapFactory.decodeStream(in);
				in.close();
				forwardButton.setImageBitmap(bmp);
				in = getAssets().open("quabevik_refresh.png");
				Bitmap bmp1 = BitmapFactory.decodeStream(in);
				in.close();
				in = getAssets().open("quabevik_refresh1.png");
				Bitmap bmp2 = BitmapFactory.decodeStream(in);
				in.close();
				refreshButton.setPressedAndNormalBitmaps(bmp1,bmp2);
				in = getAssets().open("quabevik_browser.png");
				bmp1 = BitmapFactory.decodeStream(in);
				in.close();
				in = getAssets().open("quabevik_browser1.png");
				bmp2 = BitmapFactory.decodeStream(in);
				in.close();
				browserButton.setPressedAndNormalBitmaps(bmp1, bmp2);
				in = getAssets().open("quabevik_close.png");
				bmp1 = BitmapFactory.decodeStream(in);
				in.close();
				in = getAssets().open("quabevik_close1.png");
				bmp2 = BitmapFactory.decodeStream(in);
				in.close();
				closeButton.setPressedAndNormalBitmaps(bmp1, bmp2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			buttonBar.addView(backButton);
			buttonBar.addView(forwardButton);
			buttonBar.addView(refreshButton);
			buttonBar.addView(browserButton);
			buttonBar.addView(closeButton);
			backButton.setOnClickListener(this);
			forwardButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			browserButton.setOnClickListener(this);
			closeButton.setOnClickListener(this);

			progressBar = new ProgressBar(this);
			LayoutParams progressLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(progressLp);

			webView = new AdWebView(this);
			LayoutParams wvLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Both rules need view ids; ABOVE 3 stops the page just above the button bar.
			wvLp.addRule(RelativeLayout.BELOW, 1);
			wvLp.addRule(RelativeLayout.ABOVE, 3);
			webView.setLayoutParams(wvLp);
			adsContainer.addView(webView);
			// Added after the web view so the spinner is drawn on top of it, centred.
			adsContainer.addView(progressBar);

			webView.setOnTouchListener(this);
			webView.setOnClickListener(this);
			webView.getSettings().setDomStorageEnabled(true);
			String url = this.getIntent().getExtras().getString("URLADDRESS");
			// The intent URL also becomes homeUrl, the fallback for the open-in-browser button.
			homeUrl = url;
			webView.loadUrl(this, url, false);
			webView.setWebChromeClient(new BrowserChromeClient(this));
			webView.setWebViewClient(new BrowserWebViewClient(this));

		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through page history and consumes the key; only when there is none does
		// default handling run, which ends in onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The web view is paused only after the activity's own onPause has run.
		callWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the web view still scrolls and handles
		// taps itself.
		return false;
	}

}
