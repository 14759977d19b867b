/*
 * Subclasses WebView without adding behaviour; each constructor funnels into the three-argument
 * one, which passes its arguments to WebView unchanged.
 */
package com.hn.qingnai.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class LanguagesWebView extends WebView {

    public LanguagesWebView(Context context) {
        this(context, null);
    }

    public LanguagesWebView(Context context, AttributeSet attrs) {
        // Zero means no default style attribute from the theme is looked up.
        this(context, attrs, 0);
    }

    public LanguagesWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
