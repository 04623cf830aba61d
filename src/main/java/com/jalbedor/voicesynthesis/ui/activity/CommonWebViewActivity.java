/*
 * Shows one web page full screen. The caller passes a url extra, which initData loads into the
 * WebView at a larger text size, and the back icon closes the screen.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.base.BaseActivity;

public class CommonWebViewActivity extends BaseActivity {

    private ImageView iv_back;
    private WebView webview_main;

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_web_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        webview_main = findViewById(R.id.webview_main);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // The intent that starts this screen must carry a url string in its extras.
        String url = bundle.getString("url");
        webview_main.loadUrl(url);//加载url
        webview_main.getSettings().setTextSize(WebSettings.TextSize.LARGER);
    }


    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the activity directly; the WebView's own page history is not
                // consulted.
                finish();
            }
        });
    }

}
