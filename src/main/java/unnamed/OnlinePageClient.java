/*
 * Page events of MainActivity's WebView. A main page that cannot load (no network) hands over to
 * the offline screen; a loaded page is asked whether offline sync is on, and the answer, a JS
 * boolean, goes to SyncStateCallback.
 */
package unnamed;

import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.dralelin.mobile.MainActivity;
import pl.dralelin.mobile.OfflineActivity;

public final class OnlinePageClient extends WebViewClient {
    /** The signed-in page marks offline sync on its body; any other page answers false. */
    public static final String SYNC_STATE_SCRIPT = "Boolean(document.body && document.body.dataset.offlineSync === 'on')";

    public final MainActivity activity;

    public OnlinePageClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A failed image or script leaves the page usable; only the page itself counts.
        if (request.isForMainFrame()) {
            this.activity.startActivity(new Intent(this.activity, OfflineActivity.class));
            this.activity.finish();
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (!this.activity.isFinishing()) {
            view.evaluateJavascript(SYNC_STATE_SCRIPT, new SyncStateCallback(this.activity));
        }
    }
}
