package com.elberex.core.events;

/**
 * Anything fired on the {@link AppEventBus}.
 */
public interface AppEvent {
}
