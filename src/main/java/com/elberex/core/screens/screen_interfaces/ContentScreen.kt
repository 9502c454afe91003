package com.elberex.core.screens.screen_interfaces

/**
 * Marks a screen that shows one piece of a module's content (a course, a video, a task).
 */
interface ContentScreen
