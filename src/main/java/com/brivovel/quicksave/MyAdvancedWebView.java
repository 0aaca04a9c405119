/*
 * Extends AdvancedWebView with one hook that forwards loading progress and page titles to a
 * listener through a WebChromeClient; the constructors only pass their arguments through.
 */
package com.brivovel.quicksave;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import im.delight.android.webview.AdvancedWebView;

/**
 * The post page WebView: PageListener gets the page events, ProgressListener the progress and title.
 * The listeners are Java interfaces so that implementers may declare their parameters nullable or
 * not.
 */
public class MyAdvancedWebView extends AdvancedWebView {

    /**
     * Adds nothing to AdvancedWebView.Listener; it gives implementers a type named under this
     * class.
     */
    public interface PageListener extends AdvancedWebView.Listener {
    }

    public interface ProgressListener {
        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

    public MyAdvancedWebView(Context context) {
        super(context);
    }

    public MyAdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgressUpdateInterface(final ProgressListener listener) {
        // setWebChromeClient replaces any earlier client, so only the last listener set is called,
        // and the other WebChromeClient callbacks keep their default behaviour.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // listener is captured once and must not be null; progress runs from 0 to 100.
                listener.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(view, title);
            }
        });
    }
}
