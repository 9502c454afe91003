package com.elberex.event.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Updates app's drawer on {@link CoreEvents.UpdateDrawer} event.
 */
public class UpdateDrawerListener implements AppEventListener {

    /**
     * Instance of drawer adapter.
     */
    private final RecyclerView.Adapter adapter;

    /**
     * Create listener instance.
     * @param adapter Instance of drawer adapter.
     */
    public UpdateDrawerListener(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onEvent(AppEvent event) {
        // Other event types reach this listener too; only UpdateDrawer triggers a full rebind of
        // the drawer items.
        if (event instanceof CoreEvents.UpdateDrawer) {
            adapter.notifyDataSetChanged();
        }
    }
}
