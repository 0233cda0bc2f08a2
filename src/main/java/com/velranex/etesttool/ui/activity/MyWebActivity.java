/*
 * Shows one web page whose title and address come from intent extras. initBundleData reads both
 * extras, initWeight sets the title and binds the views, and initData loads the page. initWeight
 * relies on initBundleData having run first, or it shows an empty title. The WebView is destroyed
 * together with the screen.
 */
package com.velranex.etesttool.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.IntentConstants;
import com.velranex.etesttool.http.MResponse;

/**
 * 显示网页的界面，标题和地址由 intent_web_title、intent_web_url 传入，返回键关闭界面。
 */
public class MyWebActivity extends BaseActivity {

    ImageView ivTitleLeft;
    TextView tvTitleMiddle;
    WebView wvMyWeb;

    private String title;
    private String url;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_web);
    }

    @Override
    public void initBundleData() {
        Intent intent = getIntent();
        // Without an intent, title and url stay null: the title shows as empty and no page is
        // loaded.
        if (intent != null) {
            title = intent.getStringExtra(IntentConstants.INTENT_WEB_TITLE);
            url = intent.getStringExtra(IntentConstants.INTENT_WEB_URL);
        }
    }

    @Override
    public void initWeight() {
        ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        wvMyWeb = (WebView) findViewById(R.id.wv_my_web);
        tvTitleMiddle.setText(title);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title icon behaves the same as the system back key.
                onBackPressed();
            }
        });
        // 页面内的链接仍在本界面打开
        wvMyWeb.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        if (url != null) {
            wvMyWeb.loadUrl(url);
        }
    }

    /**
     * The screen sends no network requests, so both callbacks are left empty.
     */
    @Override
    public void onNetSuccess(String tag, MResponse response) {

    }

    @Override
    public void onNetError(String tag, Throwable ex, String errorMsg) {

    }

    @Override
    protected void onDestroy() {
        // Guarded because initWeight may not have bound the WebView; destroy releases the
        // WebView's resources before the activity goes away.
        if (wvMyWeb != null) {
            wvMyWeb.destroy();
        }
        super.onDestroy();
    }
}
