/*
 * Binds one drawer row to a module description: it shows the title, icon and new-items counter,
 * marks the row selected when the renderer reports its position as selected, and reports clicks by
 * adapter position to the container's listener.
 */
package com.elberex.view.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberex.R;
import com.elberex.core.module.ElberexModuleDescription;
import com.elberex.core.view.CounterBadge;
import com.elberex.core.view.ThrottleFirstClickListener;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.activity.container.holders.MenuHolder;

public class DrawerViewHolder extends MenuHolder<ElberexModuleDescription> {

    private final DrawerItemRenderer itemRenderer;

    private final TextView text;
    private final ImageView icon;
    private final CounterBadge counter;

    public DrawerViewHolder(View itemView, DrawerItemRenderer itemRenderer, ContainerActivity.OnItemClickListener onItemClickListener) {
        super(itemView);
        this.text = itemView.findViewById(R.id.title);
        this.icon = itemView.findViewById(R.id.icon);
        this.counter = itemView.findViewById(R.id.item_counter);
        this.itemRenderer = itemRenderer;
        // Clicks pass through ThrottleFirstClickListener. The position is read when the click
        // happens, so it reflects any move of the row after binding.
        itemView.setOnClickListener(new ThrottleFirstClickListener(
                view -> onItemClickListener.onItemClick(this.getAdapterPosition()))
        );
    }

    @Override
    public void bind(ElberexModuleDescription item) {
        this.text.setText(item.getTitle());
        this.icon.setImageResource(item.getDrawable());
        this.counter.setCount(item.getNewMaterialsCount());
        // Selection is looked up by position on each bind, so the highlight changes only when the
        // row is bound again.
        this.itemView.setSelected(this.itemRenderer.isItemSelected(this.getAdapterPosition()));
    }
}
