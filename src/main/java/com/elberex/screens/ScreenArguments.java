package com.elberex.screens;

/**
 * What a screen is opened with.
 */
public interface ScreenArguments {
}
