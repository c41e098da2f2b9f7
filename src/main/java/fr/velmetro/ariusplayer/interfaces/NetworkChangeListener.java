package fr.velmetro.ariusplayer.interfaces;

/**
 * Prévenu par {@link fr.velmetro.ariusplayer.utils.NetworkChangeReceiver} au retour du réseau
 */
public interface NetworkChangeListener {

    /**
     * Recharge le contenu après une perte de réseau
     */
    void reload();
}
