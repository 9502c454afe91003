package com.elberex.screens.types.base.interactor;

import javax.inject.Inject;

/**
 * A screen's access to data and services.
 */
public class Interactor {

    @Inject
    public Interactor() {
    }
}
