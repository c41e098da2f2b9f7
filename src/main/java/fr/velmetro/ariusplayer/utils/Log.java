/*
 * Builds a log entry from a message, a level and an optional tag, then sends it to logcat, to a
 * dated file on external storage, or both. toLogcat and toLogFile each return the same object, so
 * calls chain in either order, as in Log.e(tag, msg).toLogFile().toLogcat(). The file path keeps
 * one file per day in an ariusplayer_log folder and trims the oldest entry once the folder grows
 * to eight.
 */
package fr.velmetro.ariusplayer.utils;

import android.os.Build;
import android.os.Environment;

import fr.velmetro.ariusplayer.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Permet de logger différent niveau de verbose, vers logcat ou vers fichier
 */
public class Log {

    /**
     * Stays empty unless the three-argument constructor sets it, so entries from the one-argument
     * factories carry no tag.
     */
    private String tag = "";
    private Verbose verbose = Verbose.INFO;
    private final String message;

    public enum Verbose {
        DEBUG, INFO, WARNING, ERROR
    }

    public Log(String message, Verbose verbose) {

        // A null message, as from an exception whose getMessage returns null, is replaced by a
        // fixed text so later string building gets a non-null value.
        if (message == null) this.message = "Exception inconnue";
        else this.message = message;

        this.verbose = verbose;
    }

    public Log(String message, Verbose verbose, String tag) {

        if (message == null) this.message = "Exception inconnue";
        else this.message = message;

        this.verbose = verbose;
        this.tag = tag;
    }

    public static Log d(String message) {
        return new Log(message, Verbose.DEBUG);
    }
    public static Log d(String tag, String message) { return new Log(message, Verbose.DEBUG, tag); }

    public static Log i(String message) {
        return new Log(message, Verbose.INFO);
    }
    public static Log i(String tag, String message) { return new Log(message, Verbose.INFO, tag); }

    public static Log w(String message) {
        return new Log(message, Verbose.WARNING);
    }
    public static Log w(String tag, String message) { return new Log(message, Verbose.WARNING, tag); }

    public static Log e(String message) {
        return new Log(message, Verbose.ERROR);
    }
    public static Log e(String tag, String message) { return new Log(message, Verbose.ERROR, tag); }

    public Log toLogcat() {

        // Maps each level to its logcat priority; only a null level reaches the last branch, which
        // logs at verbose priority in debug builds and drops the entry otherwise.
        if (verbose == Verbose.ERROR)           android.util.Log.e(tag, message);
        else if (verbose == Verbose.WARNING)    android.util.Log.w(tag, message);
        else if (verbose == Verbose.INFO)       android.util.Log.i(tag, message);
        else if (verbose == Verbose.DEBUG)      android.util.Log.d(tag, message);
        else if (BuildConfig.DEBUG)             android.util.Log.v(tag, message);

        return this;
    }
    public Log toLogFile() {

        // Debug entries stay out of the file in release builds but can still reach logcat through
        // toLogcat.
        if (!BuildConfig.DEBUG && verbose == Verbose.DEBUG) return this;

        Date date = new Date(System.currentTimeMillis());
        // Each line holds a bracketed timestamp to the millisecond, the level name, the tag, a
        // colon and the message, ending with a newline.
        String l = "["+new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS").format(date)+"] " + verbose+ " " + tag + " : " +message+"\n";

        try {

            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {

                File circular_log_analyse;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    circular_log_analyse = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                } else{
                    circular_log_analyse = Environment.getExternalStorageDirectory();
                }

                File f  = new File(circular_log_analyse.getAbsolutePath()+"/ariusplayer_log");
                // mkdir returns true only when it creates the folder, so this message appears once
                // per creation.
                if(f.mkdir()) android.util.Log.i("Arius Player", "Création du dossier de logs");
                if (f.canWrite()) {

                    // The name carries only the day, so all entries of one day are appended to the
                    // same file.
                    File file = new File(f, "log-" + new SimpleDateFormat("dd-MM-yyyy").format(date) + ".txt");
                    try (FileOutputStream FichierEcriture = new FileOutputStream(file, true)) {
                        FichierEcriture.write(l.getBytes());
                    }

                    File[] files = f.listFiles();
                    if (files != null) {
                        // Counts every entry in the folder after the write; with eight, the oldest
                        // one is removed, leaving seven.
                        if (files.length >= 8) {
                            deleteOldestFile(f);
                        }
                    }
                }
            } else android.util.Log.e("Log", "Impossible d'accéder au stockage interne");

        } catch (IOException e) {
            android.util.Log.e("Log Exception", "IOException File write failed: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            android.util.Log.e("Log Exception", "Exception File write failed: " + e);
            e.printStackTrace();
        }
        return this;
    }
    private void deleteOldestFile(File pDossier) {

        File[] mlistFile = pDossier.listFiles();
        if (mlistFile != null) {

            Arrays.sort(mlistFile, new Comparator<File>() {
                @Override
                public int compare(File mfile1 , File mfile2) {

                    // Orders files by ascending last-modified time using the sign of the
                    // difference, so index 0 holds the oldest file.
                    long difference = (mfile1.lastModified() - mfile2.lastModified());
                    if (difference > 0) {
                        return 1;
                    } else if (difference == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        File fichier = new File(pDossier, mlistFile[0].getName());
        fichier.delete();
    }

}
