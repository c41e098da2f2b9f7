/*
 * Tests of WebViewActivity. It loads the URL saved in the default SharedPreferences, with
 * JavaScript and DOM storage on and its own user-agent suffix. Its WebViewClient logs HTTP and
 * resource errors and cancels on certificate errors, and a connectivity receiver restarts the
 * player after an outage. setUp stores the URL before building the activity because the activity
 * reads it during setup.
 */
package fr.velmetro.ariusplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.velmetro.ariusplayer.activities.WebViewActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WebViewActivity> controller;
    private WebView web;

    @Before
    public void setUp() {
        Launch.mountStorage();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", "https://example.org/").commit();
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        web = controller.get().findViewById(R.id.web_view);
    }

    @Test
    public void loadsSavedUrlWithItsSettings() {
        assertEquals("https://example.org/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // The app's marker is appended to the default user agent after a space.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" AriusPlayer/1.6"));
    }

    @Test
    public void logsHttpAndResourceErrorsToFile() throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A minimal sub-resource request that is not for the main frame; null headers are enough
        // for the client to log it.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.org/a.js"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // A 404 on that request must give an ERROR line tagged Webview.onReceivedHttpError whose
        // message starts with "Request : ".
        client.onReceivedHttpError(web, request, new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertTrue(Launch.logFile().contains("ERROR Webview.onReceivedHttpError : Request : "));
        // A failed host lookup is passed in as a resource error and is logged under its own tag.
        client.onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertTrue(Launch.logFile().contains("ERROR Webview.onReceivedError : Request : "));
    }

    @Test
    public void cancelsOnCertificateError() {
        boolean[] cancelled = {false};
        // The SslError is null, so the client must cancel without reading it.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
    }

    /**
     * Sets the active network the connectivity manager reports, where null means offline. It then
     * sends the connectivity broadcast and idles the main looper so the registered receiver runs
     * before the caller checks.
     */
    private void broadcast(NetworkInfo active) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reloadsOnceAfterEachOutageWhileInFront() {
        WebViewActivity player = controller.get();
        // The default active network is kept so the test can later restore exactly that connected
        // state.
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // A connected broadcast with no outage before it must not restart the player.
        broadcast(connected);
        assertFalse(player.isFinishing());
        broadcast(null);
        // The sequence is connected, offline, connected, connected. Only the first return after
        // the outage finishes the player and starts it again; the repeated connected broadcast
        // must do nothing.
        broadcast(connected);
        broadcast(connected);
        assertTrue(player.isFinishing());
        Intent restart = Launch.started(player, WebViewActivity.class);
        assertNotNull(restart);
        // filterEquals compares action, data, type, component and categories but not extras, so
        // the restart targets the same screen as the launching intent.
        assertTrue(restart.filterEquals(player.getIntent()));
        // Exactly one restart is queued, which proves the duplicate broadcast was ignored.
        assertNull(Launch.started(player, WebViewActivity.class));

        // After pause no receiver remains for the connectivity action, so the player reacts only
        // while it is in front.
        controller.pause();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }
}
