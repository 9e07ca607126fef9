package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setBack();
        setTopTitle(getIntentFromBundle("title"));
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntentFromBundle("url"));
    }
}
