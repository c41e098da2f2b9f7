package fr.velmetro.ariusplayer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;

import fr.velmetro.ariusplayer.databinding.ActivityMainBinding;
import fr.velmetro.ariusplayer.utils.Log;

/**
 * Classe de la vue principale
 */
public class MainActivity extends BaseActivity {

    /**
     * Genere le tag de log
     * @return Tag Log
     */
    @Override
    String getLogTag() {
        return "MainActivity";
    }

    /**
     * Liaison entre l'interface graphique et ce fichier
     */
    private ActivityMainBinding binding;

    /**
     * Fait référence à cette classe pour être utilisée via une closure, si nécessaire
     */
    private final Activity activity = this;

    /**
     * Initialisation de la vue à son lancement
     * @param savedInstanceState Etat de l'activité en mémoire
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        // Keeps the coordinator that hosts the error Snackbar drawn above the other views.
        binding.coordinator.bringToFront();

        binding.buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(URLUtil.isValidUrl(binding.url.getText().toString())) {

                    // commit() writes synchronously under "url", the same key WebViewActivity
                    // reads in its onCreate.
                    SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    sp.putString("url", binding.url.getText().toString());
                    sp.commit();

                    Intent i = new Intent(activity,WebViewActivity.class);

                    startActivity(i);
                } else {
                    showErrorMessage();
                }
            }
        });

        // requestWindowFeature must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(binding.getRoot());

    }

    /**
     * Affiche un message d'erreur si l'URL saisie est invalide
     */
    private void showErrorMessage() {
        Snackbar snackbar = Snackbar.make(binding.coordinator, "L'URL saisie est incorrecte", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Rotates the first LinearLayout child of the snackbar by 180 degrees, turning the message
        // upside down. Only that first match is rotated.
        for (int i = 0; i < snackBarLayout.getChildCount(); i++) {
            View child = snackBarLayout.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setRotation(180);
                break;
            }
        }
        snackbar.show();
    }

    /**
     * Destruction de l'activité
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Initialisation de l'activité à sa reprise
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Runs at launch and on every return to this screen. An empty stored URL does nothing. A
        // valid one fills the field and reopens the player. An invalid non-empty one fills the
        // field and shows the error.
        if (!sp.getString("url","").isEmpty()) {
            Log.i("Arius Player","URL found : " + sp.getString("url","")).toLogFile().toLogcat();
            binding.url.setText(sp.getString("url",""));
        }

        if (URLUtil.isValidUrl(sp.getString("url",""))) {
            Intent i = new Intent(activity, WebViewActivity.class);
            startActivity(i);
        } else {
            if (!sp.getString("url","").isEmpty()) {
                showErrorMessage();
            }
        }
    }
}
