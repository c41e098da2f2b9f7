package fr.velmetro.ariusplayer.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fr.velmetro.ariusplayer.Application;
import fr.velmetro.ariusplayer.utils.Configuration;
import fr.velmetro.ariusplayer.utils.Log;

/**
 * Classe générique utilisée pour les activités
 */
public abstract class BaseActivity extends Activity {

    /**
     * Code d'autorisation de la demande de permission
     */
    protected final int requestPermissionCode = 0;

    /**
     * Gère les autorisations à l'initialisation de l'activité
     * @param savedInstanceState Instance en mémoire
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permissions are requested first. On API 30 and above without all-files access, the
        // system settings page for this package is also opened, so both prompts can appear at
        // once.
        requestPermissions();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            i.setData(uri);
            startActivity(i);
        }

    }



    /**
     * Verifie si l'utilisateur a accepté les permissions
     * @return vrai ou faux
     */
    protected boolean hasPermissions() {

        // Returns false at the first permission not granted, and true for an empty list. Because
        // && binds tighter than ||, MANAGE_EXTERNAL_STORAGE ends the loop on every API level, but
        // WRITE_EXTERNAL_STORAGE ends it only from API 30. Entries after the stopping one are
        // never checked.
        for(String permission : Configuration.PERMISSIONS) {
            // La vérification s'arrête sur les permissions de stockage, gérées à part
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    permission.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                break;
            }

            if (ContextCompat.checkSelfPermission(Application.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

        }

        return true;
    }

    /**
     * Demande à l'utilisateur d'autoriser les autorisations
     */
    protected void requestPermissions() {

        if (!hasPermissions()) {

            Log.i("Arius Player","Asking for permissions").toLogFile().toLogcat();

            // The request is asynchronous, so the caller continues without waiting for the answer.
            // The result arrives with requestPermissionCode 0.
            ActivityCompat.requestPermissions(this, Configuration.PERMISSIONS, this.requestPermissionCode);
        }
    }


    /**
     * Affichage d'information dans le journal lors d'un appui sur retour
     */
    @Override
    public void onBackPressed() {

        Log.i(getLogTag(),"on back pressed").toLogFile().toLogcat();
        super.onBackPressed();
    }

    /**
     * Affichage d'information dans le journal lors de la reprise d'une activité après l'avoir quitté
     */
    protected void onResume() {
        Log.i(getLogTag(),"onResume").toLogFile().toLogcat();
        super.onResume();
    }

    /**
     * Affichage d'information dans le journal lors de la mise en pause de l'activité
     */
    @Override
    protected void onPause() {

        Log.i(getLogTag(),"onPause").toLogFile().toLogcat();
        super.onPause();
    }

    /**
     * Affichage d'information dans le journal au démarrage de l'activité
     */
    @Override
    protected void onStart() {
        Log.i(getLogTag(),"onStart").toLogFile().toLogcat();

        super.onStart();
    }

    /**
     * Affichage d'information dans le journal à l'arrêt de l'activité
     */
    @Override
    protected void onStop() {
        Log.i(getLogTag(),"onStop").toLogFile().toLogcat();
        super.onStop();
    }

    /**
     * Affichage d'information dans le journal lors d'un redémarrage de l'activité
     */
    @Override
    protected void onRestart() {

        Log.i(getLogTag(),"onRestart").toLogFile().toLogcat();
        super.onRestart();
    }

    /**
     * Affichage d'information dans le journal lors de la destruction
     */
    @Override
    protected void onDestroy() {

        Log.i(getLogTag(),"onDestroy").toLogFile().toLogcat();
        super.onDestroy();
    }

    /**
     * Tag used for every lifecycle log line of the subclass.
     */
    abstract String getLogTag();
}
