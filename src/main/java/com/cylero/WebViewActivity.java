package com.cylero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.cylero.views.MyToolbar;

/**
 * Shows the page at the url passed in the "url" extra.
 */
public class WebViewActivity extends AppCompatActivity {
    public static final String URL_FIELD = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        String url = getIntent().getStringExtra(URL_FIELD);
        // A missing extra crashes at once instead of showing a blank page.
        if (url == null) {
            throw new AssertionError();
        }

        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.discovery));
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = ButterKnife.findById(this, R.id.web_view);
        // Links and redirects stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
