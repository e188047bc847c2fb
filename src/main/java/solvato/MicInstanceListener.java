package solvato;

/**
 * Callback for mdns advertising updates
 *
 *
 */
public interface MicInstanceListener {

    /**
     * Called with no details when too many same-name mic instances are detected.
     */
    void onMicChanged();
}
