/*
 * A WebView subclass that adds no behaviour of its own; its constructors only pass through, for
 * creation from code or from a layout.
 */
package com.norlenex.nubo.feature.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView the terms screen lays out.
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
