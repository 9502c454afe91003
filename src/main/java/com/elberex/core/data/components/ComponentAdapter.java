/*
 * Keeps ComponentData rows in its own list, passes them to the list adapter base, and tracks one
 * selected row. setItems replaces the list and redraws everything, while addAllItems appends and
 * announces only the new range. On bind, a row is given its position component before the base
 * bind runs. The view's selected flag comes from whether the row equals the selected one.
 */
package com.elberex.core.data.components;

import androidx.annotation.NonNull;

import com.elberex.core.data.AdapterPositionComponent;
import com.elberex.core.data.ComponentData;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter of ComponentData rows. Each bound row gets its position as an
 * AdapterPositionComponent, so a click handler can redraw it, and the selected row's view is
 * marked selected.
 */
@SuppressWarnings("rawtypes")
public abstract class ComponentAdapter extends ListAdapter<Presenter, ComponentData, ScreenViewHolder<ComponentData, Presenter>> {

    private List<ComponentData> items = new ArrayList<>();

    private ComponentData selected;

    public ComponentAdapter() {
        super(null);
    }

    public List<ComponentData> getItems() {
        return items;
    }

    public void setItems(List<ComponentData> items) {
        // A copy, so later changes to the caller's list do not reach the adapter unannounced.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addAllItems(List<ComponentData> items) {
        int start = this.items.size();
        this.items.addAll(items);
        // The range starts at the old size: with 3 rows and 2 added, positions 3 and 4 are
        // announced.
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public ComponentData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Marks the row selected and redraws it and the row selected before.
     */
    public void setSelected(ComponentData item) {
        // indexOf uses equals, which ignores the position component, so a row is still found after
        // binding has added one.
        int previous = selected == null ? -1 : items.indexOf(selected);
        selected = item;
        if (previous >= 0) notifyItemChanged(previous);
        int current = items.indexOf(item);
        // Skipped when the same row is chosen again, since it was already redrawn as the previous
        // one.
        if (current >= 0 && current != previous) notifyItemChanged(current);
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenViewHolder<ComponentData, Presenter> holder, int position) {
        ComponentData item = getItem(position);
        // The map replaces any earlier position, so the holder sees the current one during the
        // base bind.
        item.plusAssign(new AdapterPositionComponent(position));
        holder.itemView.setSelected(selected != null && selected.equals(item));
        super.onBindViewHolder(holder, position);
    }
}
