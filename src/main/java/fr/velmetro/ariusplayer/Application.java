/*
 * Sets up process-wide state at startup: logs the version, keeps the application in a static field
 * for getContext, installs a crash handler and starts OnClearFromRecentService. On any uncaught
 * exception, the handler logs it, opens WebViewActivity in a cleared new task and exits the
 * process, so a crash relaunches the player screen. getContext fails if it is called before
 * onCreate stores the instance.
 */
package fr.velmetro.ariusplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fr.velmetro.ariusplayer.activities.WebViewActivity;
import fr.velmetro.ariusplayer.utils.Log;
import fr.velmetro.ariusplayer.utils.OnClearFromRecentService;

import java.util.Arrays;

public class Application extends android.app.Application {

    private static android.app.Application instance;

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public void onCreate() {
        super.onCreate();

        Log.i("Application arius-player/" + BuildConfig.VERSION_NAME, "Application.OnCreate").toLogcat().toLogFile();

        instance = this;

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Puts each stack frame on its own line by breaking after every comma that
                // Arrays.toString produces.
                Log.e("Arius Player",e.getMessage() + "\n" +
                        Arrays.toString(e.getStackTrace()).replace(",",",\n")).toLogFile().toLogcat();
                Intent intent = new Intent(getContext(),WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.this.startActivity(intent);
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                Runtime.getRuntime().exit(0);
            }
        });

        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

    }

}
