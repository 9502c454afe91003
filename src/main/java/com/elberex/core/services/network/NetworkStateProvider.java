/*
 * Wraps the system ConnectivityManager. isConnected answers from the active network. Listeners are
 * told of changes through a single network callback, which is registered on the first addListener
 * call. The listeners sit in a copy-on-write list, so the callbacks can walk it while listeners
 * are added or removed.
 */
package com.elberex.core.services.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.elberex.screens.android.di.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The device's network state from the ConnectivityManager; listeners hear of networks coming and
 * going once the first one is added.
 */
@Singleton
public class NetworkStateProvider {

    private final ConnectivityManager connectivityManager;

    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Read and set only inside the synchronized addListener, so one callback is registered however
     * many listeners are added.
     */
    private boolean callbackRegistered;

    @Inject
    public NetworkStateProvider(@AppContext Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public synchronized void addListener(NetworkStateListener listener) {
        // Adding the same listener twice keeps one entry, so it is told once per change.
        if (!listeners.contains(listener)) listeners.add(listener);
        if (!callbackRegistered) {
            callbackRegistered = true;
            // An empty request matches any network, so onAvailable fires for each network that
            // comes up, such as Wi-Fi and mobile data each.
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(),
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            for (NetworkStateListener l : listeners) l.networkAvailable();
                        }

                        @Override
                        public void onLost(Network network) {
                            // Losing one network while another stays connected is not reported.
                            // Listeners hear unavailable only when no connected network is left.
                            if (isConnected()) return;
                            for (NetworkStateListener l : listeners) l.networkUnavailable();
                        }
                    });
        }
    }

    /**
     * The callback stays registered after the last listener is removed.
     */
    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }
}
