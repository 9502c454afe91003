/*
 * Names the kind of step a router takes; operators branch on it.
 */
package com.elberex.router.navigation;

public enum NavigationKey {
    Back, Replace, NewRoot, Forward, BackToMark, ReplaceOnContainer
}
