/*
 * Checks MainActivity's two jobs. At startup it requests Configuration.PERMISSIONS and all-files
 * access. It also takes a URL, typed or saved under "url" in the default SharedPreferences: a
 * valid one is stored and opened in WebViewActivity, and a bad one is refused with a Snackbar.
 * Results are read from the shadow activity's last permission request and started-intent queue,
 * and through the Launch helpers.
 */
package fr.velmetro.ariusplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import fr.velmetro.ariusplayer.activities.MainActivity;
import fr.velmetro.ariusplayer.activities.WebViewActivity;
import fr.velmetro.ariusplayer.utils.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Launch.mountStorage();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void asksForPermissionsAndAllFilesAccess() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED for the all-files app op makes the screen treat that access as refused, so
        // it must open the system settings page.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(Configuration.PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The data URI names the app's own package, so settings opens on this app's switch.
        assertEquals("package:fr.velmetro.ariusplayer", settings.getDataString());
    }

    @Test
    public void asksNothingOnceGranted() {
        // Only the two network permissions are granted, yet no request follows. The storage
        // entries at the end of Configuration.PERMISSIONS are therefore not required here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        // Under the default app-op mode the all-files settings page is not opened either.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void validUrlIsSavedAndOpensPlayer() {
        MainActivity main = Launch.enter(Robolectric.buildActivity(MainActivity.class).setup().get(), "https://example.org/");
        // The URL is saved exactly as typed, trailing slash included.
        assertEquals("https://example.org/", prefs.getString("url", null));
        assertNotNull(Launch.started(main, WebViewActivity.class));
        assertNull(Launch.error(main));
    }

    @Test
    public void invalidUrlShowsErrorOnly() {
        MainActivity main = Launch.enter(Robolectric.buildActivity(MainActivity.class).setup().get(), "not a url");
        assertEquals("L'URL saisie est incorrecte", Launch.error(main));
        // A refused URL must neither create nor overwrite the saved entry.
        assertFalse(prefs.contains("url"));
        assertNull(Launch.started(main, WebViewActivity.class));
    }

    @Test
    public void savedUrlReopensPlayerAtLaunchAndOnReturn() {
        // commit writes synchronously, so the value is present when the activity is built.
        prefs.edit().putString("url", "https://example.org/").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Idling runs whatever startup posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/", ((TextView) main.findViewById(R.id.url)).getText().toString());
        assertNotNull(Launch.started(main, WebViewActivity.class));
        // started consumes intents, so this second call proves the player was started only once at
        // launch.
        assertNull(Launch.started(main, WebViewActivity.class));
        assertNull(Launch.error(main));
        // Returning from the background must start the player again from the saved URL.
        controller.pause().stop().restart().start().resume();
        assertNotNull(Launch.started(main, WebViewActivity.class));
    }

    @Test
    public void savedInvalidUrlFillsFieldAndShowsError() {
        prefs.edit().putString("url", "not a url").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A saved invalid URL still fills the field so the user can correct it, and the same error
        // is shown as for a typed one.
        assertEquals("not a url", ((TextView) main.findViewById(R.id.url)).getText().toString());
        assertEquals("L'URL saisie est incorrecte", Launch.error(main));
        assertNull(Launch.started(main, WebViewActivity.class));
    }
}
