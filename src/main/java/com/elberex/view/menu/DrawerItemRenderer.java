/*
 * Lets a drawer row ask whether its position is the selected one.
 */
package com.elberex.view.menu;

public interface DrawerItemRenderer {
    boolean isItemSelected(int position);
}
