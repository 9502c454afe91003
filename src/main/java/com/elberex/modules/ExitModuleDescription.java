/*
 * A drawer row with the log-out title and the exit icon, which passes no counter provider.
 */
package com.elberex.modules;

import android.content.Context;

import com.elberex.R;
import com.elberex.core.module.ElberexModuleDescription;

/**
 * The drawer's log-out row.
 */
public class ExitModuleDescription extends ElberexModuleDescription {

    public ExitModuleDescription(Context context) {
        super(context.getString(R.string.common_logout_title), R.drawable.ic_exit, null);
    }
}
