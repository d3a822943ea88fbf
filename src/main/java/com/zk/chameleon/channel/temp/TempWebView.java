package com.zk.chameleon.channel.temp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The H5 game's web view: JavaScript on, the page's postMessage bridge added, and links kept
 * inside it.
 */
public class TempWebView extends WebView {
    private final TempJsInterface jsInterface;

    @SuppressLint("SetJavaScriptEnabled")
    public TempWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        jsInterface = new TempJsInterface(context, this);
        addJavascriptInterface(jsInterface, "android");
        setWebViewClient(new WebViewClient());
    }

    public TempJsInterface getJsInterface() {
        return jsInterface;
    }
}
