/*
 * Shows the URL saved under the preference key "url" in a full-screen WebView and keeps the system
 * bars hidden. onCreate configures the WebView, its clients and the immersive flags, then loads
 * the page. onResume registers a NetworkChangeReceiver built with this activity as its listener,
 * and onPause unregisters it, so those two calls must stay paired. reload, the
 * NetworkChangeListener method, restarts the activity with its own intent, which reads the stored
 * URL again.
 */
package fr.velmetro.ariusplayer.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.velmetro.ariusplayer.BuildConfig;
import fr.velmetro.ariusplayer.databinding.ActivityWebviewBinding;
import fr.velmetro.ariusplayer.interfaces.NetworkChangeListener;
import fr.velmetro.ariusplayer.utils.Log;
import fr.velmetro.ariusplayer.utils.NetworkChangeReceiver;

/**
 * Classe de la fenetre d'affichage de la WebView
 */
public class WebViewActivity extends BaseActivity implements NetworkChangeListener {

    @Override
    String getLogTag() {
        return "WebViewActivity";
    }

    /**
     * Voir {@link fr.velmetro.ariusplayer.activities.MainActivity}
     */
    private ActivityWebviewBinding binding;

    /**
     * Version de l'API Android de l'appareil
     */
    private int currentApiVersion;

    /**
     * Détecteur de changement de status réseau (ex: perte de Wi-Fi)
     */
    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is created here but only registered in onResume, which always follows
        // onCreate in the activity lifecycle.
        networkChangeReceiver = new NetworkChangeReceiver(this);
        binding = ActivityWebviewBinding.inflate(getLayoutInflater());

        // Stored for onWindowFocusChanged, which only reapplies the immersive flags from KitKat
        // up.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Hides both the status and navigation bars; IMMERSIVE_STICKY lets a swipe reveal them
        // briefly without leaving immersive mode.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(flags);

        decorView.setOnSystemUiVisibilityChangeListener(

                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system clears the fullscreen bit, for example after the bars
                        // are shown, the same flags are applied again to hide them.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });


        // Enables JavaScript, DOM storage, databases and media playback without a tap for the
        // loaded web player.
        binding.webView.getSettings().setAppCacheEnabled(true);
        binding.webView.getSettings().setAllowContentAccess(true);
        binding.webView.getSettings().setAllowFileAccess(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setDatabaseEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Remote inspection of page contents is only turned on in debug builds.
        if (BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        String ua = binding.webView.getSettings().getUserAgentString();
        // Appends the app name and version, for example " AriusPlayer/1.6", so every request
        // carries the player version.
        String customUA = ua + " AriusPlayer/" + BuildConfig.VERSION_NAME;


        binding.webView.setWebViewClient(new WebViewClient() {

            // Older error callback, used on API levels before the WebResourceRequest overload
            // exists; both overloads only log.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("Webview","[" + failingUrl + "] " + errorCode + " : " + description).toLogFile().toLogcat();
            }

            /**
             * Journalise les erreurs de chargement d'une ressource
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                Log.e("Webview.onReceivedError","Request : " + req.toString() + " - Error : " + rerr.toString()).toLogFile().toLogcat();

            }

            /**
             * Journalise les réponses HTTP en erreur
             */
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest req, WebResourceResponse errorResponse) {
                Log.e("Webview.onReceivedHttpError","Request : " + req.toString() + " - Error : " + errorResponse.toString()).toLogFile().toLogcat();

            }

            // Cancels the load on any certificate error, so a page with an invalid certificate is
            // not shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                handler.cancel();
            }
        });

        binding.webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("ConsoleMessage", consoleMessage.message() + " --- Ligne " + consoleMessage.lineNumber() + " de " + consoleMessage.sourceId()).toLogFile().toLogcat();
                // Returning true marks the message as handled, so the WebView does not log it
                // itself.
                return true;
            }
        });

        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The custom agent is set before loadUrl, so the first request already carries it.
        binding.webView.getSettings().setUserAgentString(customUA);
        // Falls back to an empty string when no URL has been saved.
        binding.webView.loadUrl(sp.getString("url",""));

        // requestWindowFeature must come before setContentView, which is why the content view is
        // set last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(binding.getRoot());

    }


    /**
     * Libère la WebView à la destruction de l'activité
     */
    @Override
    protected void onDestroy() {
        // Destroys the WebView before the superclass tears down the activity, releasing its
        // internal resources.
        binding.webView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    /**
     * Écoute les changements de réseau et d'état de l'écran
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on every resume and removed in onPause, so the receiver is active only while
        // the activity is in the foreground.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Rétablit le mode plein écran immersif au retour du focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only when the window gains focus; losing focus leaves the flags as they are.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            final int SOFT_NAV_BAR_FLAG_INVISIBLE_OBJ = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(SOFT_NAV_BAR_FLAG_INVISIBLE_OBJ);
        }
    }

    /**
     * Rechargement simple de la WebView
     */
    @Override
    public void reload() {
        Log.i("Arius Player","Rechargement de la Webview").toLogcat().toLogFile();
        this.finish();
        // Zero animations make the finish and restart look like an in-place reload.
        overridePendingTransition(0, 0);
        // Restarting with the same intent makes onCreate read the stored URL again and load it
        // into a new WebView.
        startActivity(this.getIntent());
        overridePendingTransition(0, 0);
    }
}
