/*
 * Shows an advertising-contact page whose lead-in sentence contains a clickable contact address.
 * Tapping that address or the submit label opens a share chooser for an ACTION_SEND intent
 * addressed to contactEmail, and the back icon closes the page. onCreate inflates the layout
 * before initViews looks up its views, then reports the screen name through the inherited tracker.
 */
package com.weldavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.util.ClickUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InquiryAdActivity extends SlidingActivity implements View.OnClickListener {

    private View backButton;
    private TextView titleView;
    private TextView leadInView;
    private TextView submitView;

    /**
     * Single source of the address: it is both shown in the lead-in text and placed in the
     * intent's recipient list, so changing it here updates both.
     */
    private String contactEmail = "advertising@publisher.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_ad);
        initWindow();
        initViews();
        // The name is set before sendScreenView so the view is reported under it.
        tracker.setScreenName("Inquiry about Advertising");
        sendScreenView();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_top_title);
        titleView.setText("Advertising Inquiry");
        backButton.setOnClickListener(this);

        leadInView = findViewById(R.id.tv_leadin);
        submitView = findViewById(R.id.tv_submit);

        submitView.setOnClickListener(this);

        // A space is appended to the address to separate it from the following words; the span
        // covers that space too, so tapping it also opens the chooser.
        setLeadInText(leadInView, "Contact ", contactEmail + " ", "for advertisement or business cooperation.", new Runnable() {
            @Override
            public void run() {
                sendEmail();
            }
        });
    }

    /**
     * Builds the text as text1, then emailText wrapped in an EmailSpan over its full length, then
     * text2. The parameter titleView hides the field of that name; here it receives leadInView.
     * Without LinkMovementMethod the span would draw but never receive taps.
     */
    private void setLeadInText(TextView titleView, String text1, String emailText, String text2, Runnable nonSpoilerTask) {
        SpannableString spannableString = new SpannableString(emailText);
        spannableString.setSpan(new EmailSpan(emailText, this, nonSpoilerTask),
                0, emailText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        titleView.setText(text1);
        titleView.append(spannableString);
        titleView.append(text2);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    class EmailSpan extends ClickableSpan {
        String text;
        Context context;
        Runnable callback;

        public EmailSpan(String text, Context context, Runnable callback) {
            this.text = text;
            this.context = context;
            this.callback = callback;
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            // Clears the tap highlight to transparent before running the callback, so the span
            // keeps no coloured background after the tap; a null callback leaves the click with no
            // action.
            removeHighlight(widget);
            if (callback != null){
                callback.run();
            }
        }

        private void removeHighlight(View widget) {

            if (widget instanceof TextView){
                ((TextView)widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in common_blue without the default link underline.
            ds.setColor(getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }
    }

    public void sendEmail(){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // EXTRA_EMAIL takes a String array of recipients; the chooser lets the user pick the
        // sending app and uses "Select a program" as its title.
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { contactEmail });
        startActivity(Intent.createChooser(i, "Select a program"));
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Rapid repeat clicks are dropped before the back or submit action runs.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                sendEmail();
                break;
        }
    }
}
