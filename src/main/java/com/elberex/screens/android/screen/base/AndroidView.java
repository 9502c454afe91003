package com.elberex.screens.android.screen.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import com.elberex.screens.android.R;
import com.elberex.screens.android.app.activity.MenuActivity;

/**
 * A screen's Android view: inflates its layout into the hosting activity and answers the action
 * bar's title and menu.
 */
public abstract class AndroidView<P> implements MenuActivity.MenuController {

    private P presenter;

    private View root;

    private Activity activity;

    private ActionBar actionBar;

    private String title;

    /**
     * The layout createView inflates; its root is what getRoot returns.
     */
    protected abstract int getLayoutId();

    protected void bindView(View view) {
    }

    public View createView(Activity activity, ViewGroup parent) {
        // Kept before bindView runs, so getContext and getActivity already answer inside bindView.
        this.activity = activity;
        // Not attached: the parent only supplies layout params, and the caller adds the returned
        // view.
        root = LayoutInflater.from(activity).inflate(getLayoutId(), parent, false);
        bindView(root);
        return root;
    }

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public View getRoot() {
        return root;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The activity from createView; null before it.
     */
    public Context getContext() {
        return activity;
    }

    public boolean isTransparent() {
        return false;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * 0 means no menu, so MenuActivity inflates nothing and never calls prepareMenu.
     */
    public int getMenuResourceId() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // The title is kept even with no action bar; a bar is changed only when one is already
        // set.
        this.title = title;
        if (actionBar != null) actionBar.setTitle(title);
    }

    public void showed() {
    }

    public void hided() {
    }

    /**
     * The screen has left its router for good: what the view holds on to is let go.
     */
    public void destroy() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * The menu from getMenuResourceId, just inflated.
     */
    @Override
    public void prepareMenu(Menu menu) {
    }

    /**
     * Has the activity build the menu again, which calls prepareMenu.
     */
    public void invalidateOptionsMenu() {
        // Before createView there is no activity and nothing happens.
        if (activity != null) activity.invalidateOptionsMenu();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * There is no animation here, and fadeOut uses GONE, so the view also gives up its layout
     * space.
     */
    public void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void fadeOut(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the layout's view with id {@code progress}, where it has one.
     */
    public void fadeInProgress() {
        // Before createView, or where the layout has no such view, nothing happens.
        View progress = root == null ? null : root.findViewById(R.id.progress);
        if (progress != null) fadeIn(progress);
    }

    public void fadeOutProgress() {
        View progress = root == null ? null : root.findViewById(R.id.progress);
        if (progress != null) fadeOut(progress);
    }

    public void hideKeyboard() {
        if (activity == null || root == null) return;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }
}
