/*
 * Application base whose subclasses start the app in the given activity from the launcher.
 */
package com.elberex.screens.android.app;

import android.app.Activity;
import android.app.Application;

public abstract class BaseApplication extends Application {

    public abstract void startAppFromLauncher(Activity activity);
}
