/*
 * Robolectric tests of application-wide behaviour: startup, the log writer with its seven-file
 * rotation, lifecycle logging of a screen, the crash handler, and the recent-tasks service. Each
 * test first mounts external storage so the log writer can reach the Documents folder. Results are
 * read back through ShadowLog, through today's log file via Launch.logFile, and through the shadow
 * application's queue of started services and activities.
 */
package fr.velmetro.ariusplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import fr.velmetro.ariusplayer.activities.MainActivity;
import fr.velmetro.ariusplayer.activities.WebViewActivity;
import fr.velmetro.ariusplayer.utils.Log;
import fr.velmetro.ariusplayer.utils.OnClearFromRecentService;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without mounted storage the log folder under Documents cannot be created, and every
        // assertion on the log file would fail.
        Launch.mountStorage();
    }

    @Test
    public void startKeepsContextInstallsHandlerAndStartsService() {
        assertSame(app, Application.getContext());
        assertEquals("Application.OnCreate", ShadowLog.getLogsForTag("Application arius-player/1.6").get(0).msg);
        // The handler is matched by class-name prefix, so any nested or anonymous class inside
        // Application passes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(Application.class.getName()));
        assertEquals(OnClearFromRecentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void logWritesLineByLevelAndKeepsSevenFiles() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ariusplayer_log");
        dir.mkdir();
        // Seven files exist with last-modified times one day apart, from day 1 to day 7 after the
        // epoch. Writing today's file makes eight, and rotation must delete exactly the oldest,
        // log-01-01-2020.txt, to leave seven.
        for (int day = 1; day <= 7; day++) {
            File old = new File(dir, "log-0" + day + "-01-2020.txt");
            old.createNewFile();
            old.setLastModified(day * 86_400_000L);
        }
        Log.w("Tag", "message").toLogcat().toLogFile();
        assertEquals(android.util.Log.WARN, ShadowLog.getLogsForTag("Tag").get(0).type);
        // matches() covers the whole file, so it must hold this single line. That line is a
        // bracketed timestamp down to milliseconds, the level name WARNING, the tag, " : ", the
        // message and a trailing newline.
        assertTrue(Launch.logFile().matches("\\[\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d:\\d{3}] WARNING Tag : message\n"));
        assertEquals(7, dir.list().length);
        assertFalse(new File(dir, "log-01-01-2020.txt").exists());
    }

    @Test
    public void screenLogsItsLifecycle() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup()
                .pause().stop().restart().resume();
        // The back press falls between resume and pause, so its "on back pressed" line must appear
        // at that point in the expected list.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) lines.add(item.msg);
        // The list starts at onStart, so creating the screen writes nothing under the MainActivity
        // tag.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "on back pressed", "onPause", "onStop", "onDestroy"), lines);
    }

    @Test
    public void crashIsLoggedAndReopensPlayerInNewTask() throws Exception {
        SecurityManager keep = System.getSecurityManager();
        // This security manager allows every permission but turns System.exit into a
        // SecurityException carrying the status. The handler's exit can then be observed without
        // ending the test JVM, and the finally block puts the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reaching this line means the handler returned without calling exit.
            fail("the process was not ended");
        } catch (SecurityException e) {
            // The handler must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(keep);
        }
        // The "[" right after the crash message means another timestamped entry follows the ERROR
        // line.
        assertTrue(Launch.logFile().contains("ERROR Arius Player : boom\n["));
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), player.getComponent().getClassName());
        // The flags are compared exactly: the player opens in a new task that clears the old one,
        // and no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, player.getFlags());
    }

    @Test
    public void serviceLogsTaskRemovalAndStops() throws Exception {
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().get();
        service.onTaskRemoved(new Intent());
        assertTrue(Launch.logFile().contains("INFO Arius Player : onTaskRemoved : application removed from the recent apps"));
        // isStoppedBySelf proves the service ended through its own stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
