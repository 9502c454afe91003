package com.elberex.core.events

/**
 * The events the core and the modules fire on the application bus.
 */
class CoreEvents {
    class Logout : AppEvent
    class UpdateDrawer : AppEvent
    class AccessCodeScreenExit : AppEvent
    class DataDrop : AppEvent
    /**
     * Carries the id of the module concerned.
     */
    class IsNewChanged(val moduleId: Int) : AppEvent
    class LocaleChanged : AppEvent
    class SyncSuccess : AppEvent
    class SyncError : AppEvent
    class ProfileChanged : AppEvent
}
