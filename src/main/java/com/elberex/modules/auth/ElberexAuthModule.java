/*
 * Authorization module that wraps a new Router in an ElberexAuthRouter configured by the metism
 * flag. Its build and beforeStart do nothing, and it reports a fixed literal id.
 */
package com.elberex.modules.auth;

import com.elberex.authorization.AuthModule;
import com.elberex.core.events.AppEventBus;
import com.elberex.modules.ModuleArguments;
import com.elberex.router.Router;
import com.elberex.screens.assembly.Assembly;

public class ElberexAuthModule extends AuthModule<ElberexAuthRouter> {

    public ElberexAuthModule(Assembly assembly, AppEventBus appEventBus, boolean metismEnabled) {
        super(new ElberexAuthRouter(new Router<>(), metismEnabled),assembly,appEventBus);
    }

    @Override
    public void build() {

    }

    @Override
    public void beforeStart() {

    }

    @Override
    public int getId() {
        return 43770;
    }

    @Override
    public ModuleArguments getArguments() {
        return super.getArguments();
    }
}
