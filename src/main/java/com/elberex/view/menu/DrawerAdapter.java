/*
 * Adapts a list of module descriptions to drawer rows. Each holder receives this adapter as its
 * DrawerItemRenderer, so it can ask whether its position is the selected one, and also receives
 * the activity's click listener. The adapter keeps only the selected index. setSelected changes
 * that index and redraws every row.
 */
package com.elberex.view.menu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.R;
import com.elberex.core.module.ElberexModuleDescription;
import com.elberex.screens.android.app.activity.ContainerActivity;

import java.util.List;

/**
 * The drawer's rows: one description a module, the row of the shown module selected.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerViewHolder> implements DrawerItemRenderer {

    private final List<ElberexModuleDescription> descriptions;

    private final ContainerActivity.OnItemClickListener listener;

    /**
     * -1 matches no position, since positions start at 0, so no row is selected until setSelected
     * is called.
     */
    private int selected = -1;

    public DrawerAdapter(List<ElberexModuleDescription> descriptions, ContainerActivity.OnItemClickListener listener) {
        this.descriptions = descriptions;
        this.listener = listener;
    }

    public void setSelected(int position) {
        selected = position;
        // Every row rebinds, so both the previously selected row and the newly selected row
        // redraw.
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemSelected(int position) {
        return position == selected;
    }

    @NonNull
    @Override
    public DrawerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView itself adds the inflated row to the parent.
        return new DrawerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false),
                this, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerViewHolder holder, int position) {
        holder.bind(descriptions.get(position));
    }

    @Override
    public int getItemCount() {
        return descriptions.size();
    }
}
