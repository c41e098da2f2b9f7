/*
 * Drives the app end to end. launch mounts storage and builds MainActivity from a launcher intent,
 * then types the URL from the url system property if one is given. If the screen started the
 * player, launch builds WebViewActivity from that same intent and prints what it loaded. The
 * static helpers are shared with the other test classes: mountStorage must run before anything
 * writes a log file, and started and error read back what the screen left behind.
 */
package fr.velmetro.ariusplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import fr.velmetro.ariusplayer.activities.MainActivity;
import fr.velmetro.ariusplayer.activities.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as the launcher does, under Robolectric (the default test run leaves it out):
 * mvn -q test -Dtest=Launch -Durl=https://example.org/
 * Its helpers serve the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Gives the device the external storage, with its Documents folder, that the app uses. */
    public static void mountStorage() {
        // The shadow environment gets a storage directory and a mounted state, and then Documents
        // is created so the log folder can later be made inside it.
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).mkdirs();
    }

    /** The intent by which the screen started an activity of the given class, or null. */
    public static Intent started(Activity activity, Class<?> started) {
        // Drains the shadow's queue of started intents, skipping those for other classes and those
        // with no component. Matched and skipped intents are both consumed, so a second call only
        // sees starts made after the first.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(started.getName())) return i;
        }
        return null;
    }

    /** Today's log file, as utils.Log writes it. */
    public static String logFile() throws IOException {
        // The name is rebuilt from today's date in the form log-dd-MM-yyyy.txt inside
        // ariusplayer_log.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "ariusplayer_log/log-" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".txt");
        // Bytes are decoded with the platform default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** Types the URL in the screen's field and presses OK, as a user does. */
    public static MainActivity enter(MainActivity main, String url) {
        ((TextView) main.findViewById(R.id.url)).setText(url);
        main.findViewById(R.id.buttonSearch).performClick();
        // Idling the main looper runs whatever the click posted, such as showing the Snackbar or
        // starting the player, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The text of the Snackbar that the screen shows, or null. */
    public static String error(MainActivity main) {
        // The Material Snackbar's text view is found in the activity's hierarchy, and null means
        // no Snackbar is attached.
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void launch() {
        mountStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Without -Durl nothing is typed, so the screen only acts on a URL already saved.
        String url = System.getProperty("url");
        if (url != null) enter(main, url);
        if (error(main) != null) System.out.println("Error shown: " + error(main));
        Intent player = started(main, WebViewActivity.class);
        // No player intent means the URL was refused or absent, so only the field's contents are
        // reported.
        if (player == null) {
            System.out.println("Screen: MainActivity, URL field: " + ((TextView) main.findViewById(R.id.url)).getText());
            return;
        }
        // The player is built from the exact intent the screen sent, so it starts with the same
        // extras and flags.
        WebView web = Robolectric.buildActivity(WebViewActivity.class, player).setup().get().findViewById(R.id.web_view);
        System.out.println("Player opened: WebViewActivity loaded " + shadowOf(web).getLastLoadedUrl());
        System.out.println("User agent: " + web.getSettings().getUserAgentString());
    }
}
