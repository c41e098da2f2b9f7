/*
 * Receives connectivity broadcasts and asks the listener to reload when the network returns after
 * being lost. The needReload flag links successive broadcasts: a disconnection sets it, and the
 * next connected broadcast calls reload once and clears it.
 */
package fr.velmetro.ariusplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.velmetro.ariusplayer.Application;
import fr.velmetro.ariusplayer.interfaces.NetworkChangeListener;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Starts false, so a connected broadcast with no earlier disconnection triggers no reload.
     */
    private boolean needReload = false;
    private final NetworkChangeListener networkChangeListener;

    public NetworkChangeReceiver(NetworkChangeListener pNetworkChangeListener) {
        networkChangeListener = pNetworkChangeListener;
        Log.i("Arius Player", "Construction NetworkChangeReceiver").toLogcat().toLogFile();

    }

    public static boolean networkIsConnected() {

        try {
            ConnectivityManager cm = (ConnectivityManager) Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            Log.e("Arius Player", e.getMessage()).toLogFile().toLogcat();
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            if (networkIsConnected()) {

                Log.i("Arius Player", "Network is connected").toLogcat().toLogFile();
                // Reload only once the network comes back after a disconnection
                if(needReload) {
                    networkChangeListener.reload();
                    // Cleared after the reload so later connected broadcasts do nothing until a
                    // new disconnection.
                    needReload = false;
                }
            } else {

                Log.i("Arius Player","Network is disconnected").toLogFile().toLogcat();
                needReload = true;
            }

        } catch (Exception e) {
            Log.e("Arius Player", "NetworkChangeReceiver exception : "+ e.getMessage()).toLogFile().toLogcat();
        }

    }
}
