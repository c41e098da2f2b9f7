package fr.velmetro.ariusplayer.utils;

import android.Manifest;

/**
 * Configuration de l'application
 */
public class Configuration {

    /**
     * Permissions demandées au démarrage ; celles de stockage restent les dernières, car
     * BaseActivity.hasPermissions s'arrête sur elles.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
    };
}
