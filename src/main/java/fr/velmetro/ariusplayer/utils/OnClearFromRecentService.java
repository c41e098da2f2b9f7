/*
 * A started service with no binding. When the user removes the app from the recent tasks, it
 * writes one INFO line to the log file and to logcat, then stops itself.
 */
package fr.velmetro.ariusplayer.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service démarré avec l'application, prévenu quand elle est retirée des applications récentes
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service only runs as a started service.
        return null;
    }

    /**
     * Journalise le retrait de l'application des applications récentes, puis s'arrête
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("Arius Player", "onTaskRemoved : application removed from the recent apps").toLogFile().toLogcat();
        stopSelf();
    }
}
