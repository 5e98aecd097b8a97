/*
 * A forgot-password screen that checks the typed email locally, asks the server about the account,
 * and then either sends a reset link or offers to resend an activation mail. Submit stores the
 * email in the account field and starts CheckAccountTask; its result either chains
 * ResetPasswordTask or rewrites the error text. The account field is read by every task's
 * background work. The loading flag keeps requests from overlapping: the check and resend tasks
 * set it before they run, and it is cleared by a result that ends the flow or by cancelling the
 * dialog.
 */
package com.weldavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.api.DetailFetcher;
import com.weldavik.api.EmailService;
import com.weldavik.api.InfoFetcher;
import com.weldavik.http.ApiResult2;
import com.weldavik.network.info.CountInfo;
import com.weldavik.task.DialogTask;
import com.weldavik.util.ClickUtils;
import com.weldavik.util.CommonUtils;
import com.weldavik.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ForgotPwdActivity extends SlidingActivity implements View.OnClickListener {
	private View       backView;
	private TextView   titleView;
	EditText accountInput;
	TextView accountErrorView;
	TextView submitView;
	TextView testTextView;
	
	String account;
	/**
	 * While true, neither submit nor the activation link starts a task; the count 2 branch leaves
	 * it set so the reset request runs under the same guard.
	 */
	boolean loading=false;
	
	/**
	 * Passed to the dialog of every task, so cancelling the dialog clears loading and lets the
	 * user try again.
	 */
	DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			loading=false;
		}
	};
	
	private void initViews() {
		backView = findViewById(R.id.iv_back);
		titleView = findViewById(R.id.tv_top_title);
		titleView.setText("Forgot Password");
		backView.setOnClickListener(this);
		
		accountInput=findViewById(R.id.et_account);
		accountErrorView=findViewById(R.id.tv_account_error);
		submitView=findViewById(R.id.tv_submit);
		submitView.setOnClickListener(this);
		
		testTextView=findViewById(R.id.test_text);
	}
	
	private void submit() {
		// Kept in a field because the tasks read it later on their background threads.
		account = accountInput.getText().toString().trim();
		boolean pass = CommonUtils.validateEmail(account, accountErrorView);
		
		if (!pass) {
			// A failed check moves focus back to the input and nothing is sent.
			CommonUtils.focusInput(context, accountInput, true);
		}
		
		if (pass) {
			// A check already in flight absorbs extra submits.
			if (!loading) {
				new CheckAccountTask(this).execute();
			}
		}
	}
	
	/**
	 * Replaces the view's whole text with prefix, then text, then suffix, and only the middle part
	 * carries the span and runs the action. Without LinkMovementMethod the span would never get
	 * clicks.
	 */
	private void setClickableText(TextView textView,String prefix,String text,String suffix,final Runnable action){
		SpannableString spannableSend = new SpannableString(text);
		ClickableTextSpan span = new ClickableTextSpan(text,this,action);
		spannableSend.setSpan(span,0,text.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(prefix);
		textView.append(spannableSend);
		textView.append(suffix);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Taps that come too soon after the last one are dropped before dispatch, so one tap
		// cannot start two submits.
		if (ClickUtils.isFastDoubleClick()) { return; }
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_submit:
				submit();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		initViews();
		tracker.setScreenName( "忘记密码页" );
		sendScreenView();
	}
	
	class ResetPasswordTask extends DialogTask<Void,Void,ApiResult2>{
		
		public ResetPasswordTask(Activity activity) {
			super( activity,cancelListener,true,true,true,"Loading..." );
		}
		
		@Override
		protected ApiResult2 doInBackground(Void... params) {
			return EmailService.requestPasswordReset(account);
		}
		
		@Override
		protected void onPostExecute(ApiResult2 result2) {
			super.onPostExecute(result2);
			loading=false;
			// Code 0 means the link was sent, so the screen closes. Any other code shows the
			// server message only if it is non-empty.
			if(result2.code==0){
				ToastUtils.show(ForgotPwdActivity.this.context,"We have sent a link to you.");
				finish();
			}else {
				if(!TextUtils.isEmpty(result2.msg)){
					ToastUtils.show( ForgotPwdActivity.this,result2.msg );
				}
			}
		}
	}
	
	class CheckAccountTask extends DialogTask<Void,Void, CountInfo> {
		
		public CheckAccountTask(Activity activity) {
			super( activity,cancelListener,true,true,true,"Loading..." );
		}
		
		@Override
		protected CountInfo doInBackground(Void... params) {
			CountInfo count = InfoFetcher.checkEmailExists( account );
			return count;
		}
		
		@Override
		protected void onPostExecute(CountInfo count) {
			super.onPostExecute( count );
			
			// A non-zero code means the lookup itself failed, so the count is not read.
			if (count.code == 0) {
				// Count 1 shows the inactive-account text with a link that starts
				// ResendActivationTask.
				if (count.count == 1) {
					// inactive account: offer a link that resends the activation mail
					setClickableText(accountErrorView,getResources().getString( R.string.subtext_email_inactivated ),getResources().getString( R.string.subtext_click_to_activate ),"",
							new Runnable() {
								@Override
								public void run() {
									if(!loading) {
										new ResendActivationTask(ForgotPwdActivity.this).execute();
									}
								}
							});
					// Cleared so the link just offered can start its own task.
					loading=false;
				} else if (count.count != 2) {
					setClickableText(accountErrorView,getResources().getString( R.string.subtext_email_unregisted ),"",
							"",new Runnable() {
			
								@Override
								public void run() {
					
								}
			
							});
					loading=false;
				} else {
					// Count 2 chains the reset request. Loading stays true across the handoff
					// because this task's onPreExecute does not set it.
					new ResetPasswordTask(ForgotPwdActivity.this).execute();
				}
			} else {
				loading=false;
				if (!TextUtils.isEmpty( count.msg )) {
					ToastUtils.show( ForgotPwdActivity.this,count.msg );
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the lookup starts, so the guard holds for the whole
			// request.
			loading=true;
		}
	}
	
	class ResendActivationTask extends DialogTask<Void,Void,ApiResult2>{
		public ResendActivationTask(Activity activity) {
			super( activity,cancelListener,true,true,true,"Loading..." );
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading=true;
		}
		
		@Override
		protected ApiResult2 doInBackground(Void... params) {
			return DetailFetcher.resendActivation( account );
		}
		
		@Override
		protected void onPostExecute(ApiResult2 result2) {
			super.onPostExecute(result2);
			loading=false;
			// Same outcome handling as the reset task: close on success, otherwise show a
			// non-empty server message.
			if(result2.code==0){
				ToastUtils.show(ForgotPwdActivity.this.context,"We have sent a link to you.");
				finish();
			}else {
				if(!TextUtils.isEmpty(result2.msg)){
					ToastUtils.show( ForgotPwdActivity.this,result2.msg );
				}
			}
		}
	}
	
	class ClickableTextSpan extends ClickableSpan{
		String text;
		Context context;
		Runnable action;
		
		public ClickableTextSpan(String text,Context context,Runnable action) {
			this.text=text;
			this.context=context;
			this.action=action;
		}
		
		private void clearHighlight(View widget){
			if(widget instanceof TextView){
				TextView tv=(TextView) widget;
				// A transparent highlight removes the colored background a TextView draws behind a
				// pressed link.
				tv.setHighlightColor(getResources().getColor( android.R.color.transparent));
			}
		}
		
		@Override
		@Instrumented
		public void onClick(View widget) {
			VdsAgent.onClick(this, widget);
			//处理点击事件
			clearHighlight(widget);
			if(action!=null){
				action.run();
			}
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			// The link is drawn in the app's blue with no underline.
			ds.setColor(getResources().getColor(R.color.common_blue));
			ds.setUnderlineText(false);
		}
	}
}
