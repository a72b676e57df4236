/*
 * The start: runs the app in its host here, Robolectric, as a person would meet it. The server
 * stand-in starts and a WebView login leaves its cookies; the signed-in page turns offline sync on,
 * so the background sync stores the farm on the device. Then the network is gone: the launcher's
 * main page fails to load, the offline screen takes over, and each of its five tabs is saved as a
 * PNG under target/screens/. It checks nothing, so the test command leaves it out; README names the
 * command that runs it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.dralelin.mobile.MainActivity;
import pl.dralelin.mobile.OfflineActivity;
import pl.dralelin.mobile.R;
import unnamed.SerialExecutor;
import unnamed.TabBar;
import unnamed.WorkManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pl-rPL-w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        ApiServer server = ApiServer.start(18443);
        Application app = RuntimeEnvironment.getApplication();
        String site = app.getString(R.string.dralelin_url);
        String[] session = server.login("jan", "zboze2026");
        CookieManager.getInstance().setCookie(site, "sessionid=" + session[0] + "; Path=/");
        CookieManager.getInstance().setCookie(site, "csrftoken=" + session[1] + "; Path=/");

        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewClient client = shadowOf(online.webView).getWebViewClient();
        client.onPageFinished(online.webView, site);
        shadowOf(online.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        waitForWork();
        server.stop();

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = shadowOf(launcher.webView).getWebViewClient();
        client.onReceivedError(launcher.webView, request(site, true), null);
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        settle(offline);

        File folder = new File("target/screens");
        folder.mkdirs();
        for (int tab = 0; tab < TabBar.LABELS.length; tab++) {
            tabView((ViewGroup) offline.bottomBar, TabBar.LABELS[tab]).performClick();
            settle(offline);
            View screen = offline.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File(folder, (tab + 1) + "-" + TabBar.LABELS[tab] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Zakładka " + TabBar.LABELS[tab] + ": " + png.getAbsolutePath());
        }
    }

    /** Waits until the work manager's task executor has run everything, also what runs queued. */
    public static void waitForWork() throws InterruptedException {
        SerialExecutor executor = (SerialExecutor) WorkManagerImpl.instance.taskExecutor.appContext;
        boolean more;
        do {
            CountDownLatch done = new CountDownLatch(1);
            executor.execute(done::countDown);
            done.await(60, TimeUnit.SECONDS);
            synchronized (executor) {
                more = !executor.tasks.isEmpty();
            }
        } while (more);
    }

    /** Lets the screen's executor and the main thread finish what they were given, over and over. */
    public static void settle(OfflineActivity activity) throws Exception {
        for (int i = 0; i < 3; i++) {
            activity.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View tabView(ViewGroup bar, String label) {
        ViewGroup tabs = (ViewGroup) bar.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new IllegalStateException(label);
    }

    /** A request as the WebView reports it with a load error: the page itself or a part of it. */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
