package com.zaldeno.abokiforex.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a news item: its "title" as the screen's title, and its "link" opened in a WebView, or its
 * "content" when it has no link.
 */
public class ShowWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        String link = getIntent().getStringExtra("link");
        if (link != null) {
            webView.loadUrl(link);
        } else {
            webView.loadData(String.valueOf(getIntent().getStringExtra("content")), "text/html", "UTF-8");
        }
    }
}
