/*
 * A class annotation kept at runtime so it can be read by reflection. Each of its three options
 * defaults to DEFAULT, so a screen names only those it sets.
 */
package com.elberex.screens.android.screenoptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the hosting activity shows a screen.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScreenOptions {
    OptionValue forcePortrait() default OptionValue.DEFAULT;

    OptionValue hasActionBar() default OptionValue.DEFAULT;

    OptionValue lockNavigationDrawer() default OptionValue.DEFAULT;
}
