/*
 * Shows a web page in an in-app WebView. The base activity inflates action_agree, initView finds
 * and wires the view, and initData loads the URL from the intent extra; initData relies on webView
 * having been set by initView. A missing or empty URL leaves the view blank. Back steps through
 * the page history before leaving the screen.
 */
package com.welrirex.app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.widget.dialog.KeyConstants;

/**
 * 网页显示，对应 action_agree：显示 "url" 传入的页面（assets 中的 lover.html 或服务器上的 photo_compare.html）
 */
public class AgreeActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.action_agree;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_agree);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra(KeyConstants.KEY_URL);
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
