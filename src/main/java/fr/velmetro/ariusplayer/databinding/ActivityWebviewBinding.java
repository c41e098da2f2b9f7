/*
 * Binds activity_webview, whose root view is itself the WebView, so the webView field and getRoot
 * always hand back the same object.
 */
package fr.velmetro.ariusplayer.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;

import fr.velmetro.ariusplayer.R;

/**
 * View binding of the layout activity_webview, as the Android build generates it.
 */
public final class ActivityWebviewBinding {

    private final WebView rootView;

    public final WebView webView;

    private ActivityWebviewBinding(WebView rootView) {
        this.rootView = rootView;
        // There is no child to look up, because the inflated root is the web view.
        this.webView = rootView;
    }

    public WebView getRoot() {
        return rootView;
    }

    public static ActivityWebviewBinding inflate(LayoutInflater inflater) {
        return new ActivityWebviewBinding((WebView) inflater.inflate(R.layout.activity_webview, null, false));
    }
}
