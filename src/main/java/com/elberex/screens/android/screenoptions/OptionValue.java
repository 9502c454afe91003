/*
 * A screen option's value: DEFAULT, or explicitly ENABLED or DISABLED.
 */
package com.elberex.screens.android.screenoptions;

public enum OptionValue {
    DEFAULT, ENABLED, DISABLED
}
