/*
 * Shows the page at AppContext.version_update in a WebView under a title bar whose left button
 * closes the activity.
 */
package com.ixtaro.tennis.ground.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.controls.TitleBarView;
import com.ixtaro.tennis.ground.listener.TitleBarListener;

/**
 * 仅仅用于查看版本更新记录
 */
@Deprecated
public class PublicWebActivity extends Activity {

    private TitleBarView titleBar;
    private WebView publicWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web);

        initTitleBar();
        initWebView();
    }

    private void initWebView() {
        // JavaScript and the wide viewport are turned on so the page can run scripts and lay out
        // at its own viewport width.
        publicWebView = (WebView) findViewById(R.id.publicWebView);

        // 设置Web视图
        publicWebView.getSettings().setJavaScriptEnabled(true);
        publicWebView.getSettings().setUseWideViewPort(true);
        publicWebView.requestFocus();
        // Returning true after loadUrl keeps every clicked link inside this WebView instead of
        // handing it to another app.
        publicWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        publicWebView.loadUrl(AppContext.version_update);
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        titleBar.setTitle("查看版本");
        titleBar.setLeftText("返回");
        // Only the left button does anything; the center and right callbacks are empty and the
        // right item is hidden.
        titleBar.setRightVisibility(View.GONE);

        titleBar.setListener(new TitleBarListener() {
            @Override
            public void left() {finish();}

            @Override
            public void center() {}

            @Override
            public void right() {}
        });
    }
}
