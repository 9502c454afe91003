/*
 * Keeps a list of listeners and hands each fired event to each of them in the order they were
 * added. fireEventOnUiThread posts that same loop to the main looper.
 */
package com.elberex.core.events;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's event bus: listeners get every event, on the caller's thread or, with
 * {@link #fireEventOnUiThread}, on the main looper.
 */
public class AppEventBus {

    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being delivered;
     * the running loop keeps its old snapshot.
     */
    private final List<AppEventListener> listeners = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addListener(AppEventListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears an event at most once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void addListeners(List<? extends AppEventListener> list) {
        for (AppEventListener listener : list) addListener(listener);
    }

    public void removeListener(AppEventListener listener) {
        listeners.remove(listener);
    }

    public void fireEvent(AppEvent event) {
        for (AppEventListener listener : listeners) listener.onEvent(event);
    }

    public void fireEventOnUiThread(final AppEvent event) {
        mainHandler.post(() -> fireEvent(event));
    }
}
