/*
 * Shows a web page in the app: initData puts the title extra in the header and loads the url extra
 * into the WebView. Setting a plain WebViewClient keeps followed links in this view instead of
 * passing them to another app. The back icon finishes the screen.
 */
package com.bralerix.professionalnfc.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.base.BaseActivity;

/**
 * Shows the "title" extra and loads the "url" extra; links open in the same WebView.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView tvTitle;

    @Override
    protected int initLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.id.tv_status_bar, 0);
        tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
