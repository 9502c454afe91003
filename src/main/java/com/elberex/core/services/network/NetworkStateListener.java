package com.elberex.core.services.network;

/**
 * Told when the device gets or loses its network.
 */
public interface NetworkStateListener {
    /**
     * Called from the network callback, which need not be the main thread.
     */
    void networkAvailable();

    void networkUnavailable();
}
