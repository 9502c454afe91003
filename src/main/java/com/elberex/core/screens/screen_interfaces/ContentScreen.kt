package com.elberex.core.screens.screen_interfaces

/**
 * Marks a screen that shows a material's content.
 */
interface ContentScreen
