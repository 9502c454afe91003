/*
 * Lets the shown screen supply the options menu. Callers set a resource id and a controller; the
 * menu is inflated from the id and handed to the controller to prepare. Item taps go to the
 * controller first.
 */
package com.elberex.screens.android.app.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose options menu is the shown screen's: its resource and its item handling.
 */
public abstract class MenuActivity extends AppCompatActivity {

    public interface MenuController {
        boolean onMenuItemSelected(MenuItem menuItem);

        void prepareMenu(Menu menu);
    }

    /**
     * Zero means no menu: nothing is inflated and prepareMenu is skipped.
     */
    private int menuResourceId;

    private MenuController menuController;

    public void setMenuResourceId(int menuResourceId) {
        this.menuResourceId = menuResourceId;
    }

    public void setMenuController(MenuController menuController) {
        this.menuController = menuController;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuResourceId != 0) getMenuInflater().inflate(menuResourceId, menu);
        if (menuResourceId != 0 && menuController != null) menuController.prepareMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is left to subclasses; a controller answering false lets the default
        // handling run.
        if (item.getItemId() != android.R.id.home && menuController != null
                && menuController.onMenuItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
