/*
 * Callback the event bus calls with each event fired on it.
 */
package com.elberex.core.events;

public interface AppEventListener {
    void onEvent(AppEvent event);
}
