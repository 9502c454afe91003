/*
 * A base for the auth module over any AuthRouter subtype, with ModuleArguments as its arguments
 * type; the constructor hands the router, assembly and event bus straight to ElberexModule.
 */
package com.elberex.authorization;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.module.ElberexModule;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.assembly.Assembly;

/**
 * The module of the splash and the sign-in screens.
 */
public abstract class AuthModule<R extends AuthRouter> extends ElberexModule<R, ModuleArguments> {

    public AuthModule(R router, Assembly assembly, AppEventBus eventBus) {
        super(router, assembly, eventBus);
    }
}
