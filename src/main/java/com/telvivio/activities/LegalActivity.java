package com.telvivio.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivio.R;

/**
 * Shows the legal page (terms of service or privacy policy) whose address comes in LEGAL_URL.
 */
public class LegalActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_legal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.lbl_legal);
        displayBackButton();

        // The page fills the screen below the toolbar.
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(R.id.action_bar).getParent()).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra("LEGAL_URL"));
    }
}
