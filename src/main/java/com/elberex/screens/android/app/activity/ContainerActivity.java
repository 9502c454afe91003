/*
 * Hosts the app's module stack in one activity. ModuleOperator follows the application's module
 * router and attaches the module each step brings. Attaching registers ScreenOperator and the
 * action bar operator on that module's screen router. Those operators then swap screen views in
 * the content frame, hide, show and destroy screens, and update the action bar. The drawer lists
 * the modules that have descriptions, and a tap makes one the new root. Back goes to the drawer
 * first, then to the screen's presenter; a screen router at its root pops the module router or
 * finishes the activity.
 */
package com.elberex.screens.android.app.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.authorization.AuthModule;
import com.elberex.core.app.BaseApp;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.module.ElberexModuleDescription;
import com.elberex.event.listener.UpdateDrawerListener;
import com.elberex.modules.ExitModule;
import com.elberex.dataset.tree.Node;
import com.elberex.modules.Module;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.R;
import com.elberex.screens.android.app.operators.ActionBarNavigationOperator;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.screens.android.module.ModuleDescriptionFactory;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;
import com.elberex.screens.android.view.ToolbarController;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.view.menu.DrawerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the module on top of the application's module router: its screens in the content frame,
 * their title and menu in the action bar, and the modules in the drawer.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ContainerActivity extends MenuActivity implements ToolbarController {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // Registered on the attached module's screen router in attach and removed in detach, together
    // with actionBarOperator.
    private final NavigationOperator<Screen> screenOperator = new ScreenOperator();

    private final NavigationOperator<Module> moduleOperator = new ModuleOperator();

    // Built in onCreate because it needs the action bar made there; it is added after
    // screenOperator, so on each step it runs after the new screen is shown.
    private NavigationOperator<Screen> actionBarOperator;

    // Screen router of the attached module; null when nothing is attached or the module is not an
    // ElberexModule.
    private RouterWrapper attachedRouter;

    private Module attachedModule;

    private ViewGroup content;

    private DrawerLayout drawerLayout;

    // Set by the ToolbarController methods; decides whether the home button opens the drawer or
    // acts as back.
    private boolean backIconIsMenu;

    // Index-aligned with the drawer adapter's descriptions, so a row position picks its module.
    private final List<Module> drawerModules = new ArrayList<>();

    private DrawerAdapter drawerAdapter;

    private UpdateDrawerListener updateDrawerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        content = findViewById(R.id.content);
        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The action bar must exist before the operator below captures it.
        setSupportActionBar(toolbar);
        actionBarOperator = new ActionBarNavigationOperator(this, getSupportActionBar(), this);
        // Must run before the module operator is added: adding it reapplies the current module,
        // and attach uses drawerAdapter.
        setUpDrawer();
        // Made anew by the system (its process or only it was reclaimed): the app starts anew.
        if (savedInstanceState != null) BaseApp.getApplication().startAnew();
        // Adding reapplies the module router's present state, so the top module is attached here
        // and now.
        getModuleRouter().addNavigationOperator(moduleOperator);
        // Only on a fresh start, so a link is not opened again when the system recreates the
        // activity.
        if (savedInstanceState == null && getIntent().getDataString() != null) BaseApp.getApplication().openLink(getIntent().getDataString());
    }

    /**
     * One drawer row a module that has a description; a tap opens that module.
     */
    private void setUpDrawer() {
        // This runs again after sign-in; dropping the previous listener keeps a single one
        // registered.
        if (updateDrawerListener != null) BaseApp.getApplication().getAppEventBus().removeListener(updateDrawerListener);
        drawerModules.clear();
        ModuleDescriptionFactory factory = BaseApp.getApplication().getModuleDescriptionFactory();
        List<ElberexModuleDescription> descriptions = new ArrayList<>();
        for (Module module : BaseApp.getApplication().getDrawerModules()) {
            // Gives no row to modules without an ElberexModuleDescription, or to any module when
            // there is no factory.
            AndroidModuleDescription description = factory == null ? null : factory.createDescription(module);
            if (description instanceof ElberexModuleDescription) {
                drawerModules.add(module);
                descriptions.add((ElberexModuleDescription) description);
            }
        }
        drawerAdapter = new DrawerAdapter(descriptions, this::onDrawerItemClick);
        RecyclerView list = findViewById(R.id.drawer_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(drawerAdapter);
        updateDrawerListener = new UpdateDrawerListener(drawerAdapter);
        BaseApp.getApplication().getAppEventBus().addListener(updateDrawerListener);
    }

    private void onDrawerItemClick(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Module module = drawerModules.get(position);
        // Exit asks first instead of navigating; tapping the module already on top does nothing.
        if (module instanceof ExitModule) {
            ((ExitModule) module).showLogoutDialog(this);
        } else if (module != getModuleRouter().getCurrent()) {
            // Makes the tapped module the only one on the stack; ModuleOperator then attaches it.
            getModuleRouter().newRoot(module);
        }
    }

    @Override
    protected void onDestroy() {
        BaseApp.getApplication().getAppEventBus().removeListener(updateDrawerListener);
        // Stops this activity from being driven by later module steps.
        getModuleRouter().removeNavigationOperator(moduleOperator);
        // The screen shown is left: it stops listening until it is shown again.
        Screen screen = attachedRouter == null ? null : attachedRouter.getCurrentScreen();
        // Only screens that have a view are told they are hidden.
        if (screen != null && screen.isViewCreated()) screen.hided();
        detach();
        // Left for good: the icon or a link starts the app anew.
        if (isFinishing()) BaseApp.getApplication().dropModules();
        super.onDestroy();
    }

    /**
     * The module shown here; while the module router steps to it, the router's current is still
     * the one before.
     */
    public Module getAttachedModule() {
        return attachedModule;
    }

    public int getStartedModulesCount() {
        // Counts the module stack from top to root, e.g. 2 after one module was opened over the
        // first.
        return getModuleRouter().getSize();
    }

    private Router<Module> getModuleRouter() {
        return BaseApp.getApplication().getModuleRouter();
    }

    /**
     * Shows the given module's screen router here, in place of the one shown before.
     */
    private void attach(Module module) {
        // Takes this activity's operators off the previous screen router first.
        detach();
        // Signed in: the configuration now says which modules the drawer shows.
        if (attachedModule instanceof AuthModule && !(module instanceof AuthModule)) setUpDrawer();
        // Assigned only after the sign-in check above, which needs the previous module.
        attachedModule = module;
        // indexOf gives -1 for a module with no drawer row.
        drawerAdapter.setSelected(drawerModules.indexOf(module));
        // Such a module gets no screen router here: attachedRouter stays null after detach, so
        // back finishes the activity.
        if (!(module instanceof ElberexModule)) return;
        attachedRouter = ((ElberexModule) module).getRouter();
        // Runs when the screen router cannot go further back: the module router pops a module, or
        // at its root the activity finishes.
        attachedRouter.setRootBackHandler(() -> {
            if (!getModuleRouter().back()) finish();
        });
        Router router = attachedRouter.getRouter();
        // Each add reapplies the present state, so the module's top screen is shown and the action
        // bar set at once.
        router.addNavigationOperator(screenOperator);
        router.addNavigationOperator(actionBarOperator);
    }

    private void detach() {
        if (attachedRouter == null) return;
        Router router = attachedRouter.getRouter();
        router.removeNavigationOperator(screenOperator);
        router.removeNavigationOperator(actionBarOperator);
        attachedRouter = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the top screen hears of the change.
        Screen screen = attachedRouter == null ? null : attachedRouter.getCurrentScreen();
        if (screen != null) screen.getView().onConfigurationChanged(newConfig);
    }

    /**
     * A link the app is opened with while it runs opens its module here.
     */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        if (intent.getDataString() != null) BaseApp.getApplication().openLink(intent.getDataString());
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Screen screen = attachedRouter == null ? null : attachedRouter.getCurrentScreen();
        // No screen router is attached, so back leaves the activity.
        if (screen == null) {
            finish();
        } else if (screen.canGoBack()) {
            screen.getPresenter().back();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The same button opens the drawer at a root and goes back elsewhere, per the last
            // setBackIcon call.
            if (backIconIsMenu) drawerLayout.openDrawer(GravityCompat.START);
            else onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Screen screen) {
        View view = screen.getView().getRoot();
        // A view built for another activity instance, e.g. before recreation, cannot be reused, so
        // it is built anew here.
        if (view == null || screen.getView().getActivity() != this) {
            view = screen.createView(this, content);
        }
        // addView throws if the view still has a parent, which a reused view may have.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        content.removeAllViews();
        content.addView(view);
        applyOptions(screen.getClass().getAnnotation(ScreenOptions.class));
        // Told only once its view is in the frame and the options are applied.
        screen.showed();
    }

    private void applyOptions(ScreenOptions options) {
        ActionBar actionBar = getSupportActionBar();
        // With no annotation the action bar is shown, the orientation is free and the drawer is
        // unlocked; only DISABLED hides the bar, and only ENABLED forces portrait or locks the
        // drawer.
        boolean hasActionBar = options == null || options.hasActionBar() != OptionValue.DISABLED;
        if (hasActionBar) actionBar.show();
        else actionBar.hide();
        boolean portrait = options != null && options.forcePortrait() == OptionValue.ENABLED;
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        boolean locked = options != null && options.lockNavigationDrawer() == OptionValue.ENABLED;
        // While signing in, the drawer stays locked closed whatever the options say.
        drawerLayout.setDrawerLockMode(locked || attachedModule instanceof AuthModule
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void showBackIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void hideBackIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void setBackIconToBackArrow() {
        backIconIsMenu = false;
        // null puts back the theme's default up arrow.
        getSupportActionBar().setHomeAsUpIndicator(null);
    }

    @Override
    public void setBackIconToMenu() {
        backIconIsMenu = true;
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    /**
     * Puts the screen a step brings into the content frame; the one it leaves is told it is hidden.
     */
    private class ScreenOperator implements NavigationOperator<Screen> {

        @Override
        public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen> state,
                                                 Navigation<Screen> navigation) {
            // Null on a router's first step.
            Screen current = state.getCurrentNode() == null ? null : state.getCurrentNode().getData().getItem();
            Screen next;
            if (key == NavigationKey.Back) {
                // Router.back steps only when a parent exists, so getParent is not null here.
                next = state.getCurrentNode().getParent().getData().getItem();
            } else {
                StackEntry<Screen> entry = navigation.getEntry();
                // A step that brings no entry leaves the frame as it is.
                if (entry == null) return NavigationResult.Ok;
                next = entry.getItem();
            }
            // Screens that were never given a view are not told they are hidden.
            if (current != null && current.isViewCreated()) current.hided();
            show(next);
            // The screens the step drops are destroyed: the current one, on a new root all.
            for (Node<StackEntry<Screen>> node = key == NavigationKey.Forward ? null : state.getCurrentNode();
                 node != null; node = key == NavigationKey.NewRoot ? node.getParent() : null) {
                // Worked cases for stack A-B-C: Forward D destroys nothing; Back hides C, shows B
                // and destroys C; Replace D destroys C; NewRoot D destroys C, B and A.
                node.getData().getItem().destroy();
            }
            return NavigationResult.Ok;
        }

        @Override
        public void reapplyToCurrentState(NavigationState<Screen> state) {
            // Shows the top screen when this operator joins a router, i.e. in attach.
            if (state.getCurrentNode() != null) show(state.getCurrentNode().getData().getItem());
        }
    }

    /**
     * Follows the module router: the module a step brings is shown here.
     */
    private class ModuleOperator implements NavigationOperator<Module> {

        @Override
        public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state,
                                                 Navigation<Module> navigation) {
            if (key == NavigationKey.Back) {
                // Back attaches the module below the current one.
                attach(state.getCurrentNode().getParent().getData().getItem());
            } else if (navigation.getEntry() != null) {
                // Forward, Replace, ReplaceOnContainer and NewRoot steps attach the module they
                // bring.
                attach(navigation.getEntry().getItem());
            }
            return NavigationResult.Ok;
        }

        @Override
        public void reapplyToCurrentState(NavigationState<Module> state) {
            // Runs when the operator is added in onCreate, attaching the module already on top.
            if (state.getCurrentNode() != null) attach(state.getCurrentNode().getData().getItem());
        }
    }
}
