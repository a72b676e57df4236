/*
 * The online screen: the site in a WebView, opened at the path an intent asks for. When the main
 * page cannot load, the offline screen takes over; when a page has loaded, the page tells whether
 * offline sync is on, which switches the background sync and reminders.
 */
package pl.dralelin.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import unnamed.ActivityViewOwner;
import unnamed.OnlinePageClient;

public final class MainActivity extends ActivityViewOwner {
    public WebView webView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebViewClient(new OnlinePageClient(this));
        setContentView(this.webView);
        openInitialPath(getIntent());
    }

    /** The offline screen's status chip reuses this screen for another tab. */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openInitialPath(intent);
    }

    public final void openInitialPath(Intent intent) {
        String path = intent.getStringExtra("pl.dralelin.mobile.INITIAL_PATH");
        String base = getString(R.string.dralelin_url);
        // dralelin_url ends with "/" and paths start with one, so one of them is dropped.
        this.webView.loadUrl(base.replaceAll("/+$", "") + (path == null ? "/" : path));
    }
}
