/*
 * The answer an operator gives for a step; Ok is its only value.
 */
package com.elberex.router.navigation;

public enum NavigationResult {
    Ok
}
