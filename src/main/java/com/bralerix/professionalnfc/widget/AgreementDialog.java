/*
 * Modal consent dialog: setCancelable(false) blocks the back key and outside taps, so only its two
 * buttons close it. setUrlAndTitle turns the two bracketed titles in the layout text into links
 * that open WebViewActivity with the matching url and title. A button click first dismisses and
 * then calls the listener, so the listener always sees a closed dialog.
 */
package com.bralerix.professionalnfc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.activity.WebViewActivity;

/**
 * Asks the user to agree to the privacy policy and the user agreement. Only its two buttons close
 * it: agree calls onConfirmClick, disagree onCancelClick.
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {
    private final DialogListener mListener;
    private final TextView tvContent;

    public AgreementDialog(Context context, DialogListener listener) {
        super(context, R.style.ShareDialog);
        mListener = listener;
        setContentView(R.layout.dialog_agreement);
        setCancelable(false);
        tvContent = findViewById(R.id.tv_content);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    /**
     * Makes 《隐私政策》 and 《用户协议》 in the text open their pages in WebViewActivity.
     */
    public void setUrlAndTitle(String ruleUrl, String agreeUrl) {
        // Copies the current text so spans can be added; the layout text must already contain both
        // titles.
        SpannableString text = new SpannableString(tvContent.getText());
        setLink(text, "《隐私政策》", ruleUrl, "隐私政策");
        setLink(text, "《用户协议》", agreeUrl, "用户协议");
        tvContent.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setLink(SpannableString text, String link, final String url, final String title) {
        // The link text must appear in the content; only its first occurrence gets the span.
        int start = text.toString().indexOf(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                getContext().startActivity(intent);
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_agree) {
            mListener.onConfirmClick(this);
        } else {
            mListener.onCancelClick(this);
        }
    }

    public interface DialogListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}
