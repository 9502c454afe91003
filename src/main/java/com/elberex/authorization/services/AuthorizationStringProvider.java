/*
 * Reads the phone, email and code step texts from the module's string resources through the
 * application context, one getter per text, so the verification screens get their labels without a
 * Context of their own.
 */
package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.R;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

/**
 * Texts of the verification steps.
 */
public class AuthorizationStringProvider {

    /**
     * The application context, so the provider may outlive any screen that uses it.
     */
    private final Context context;

    @Inject
    public AuthorizationStringProvider(@AppContext Context context) {
        this.context = context;
    }

    public String getPhoneTitle() {
        return context.getString(R.string.auth_verif_phone_title_text);
    }

    public String getPhoneSubtitle() {
        return context.getString(R.string.auth_verif_phone_subtitle_text);
    }

    public String getPhoneInputHint() {
        return context.getString(R.string.auth_verif_phone_input_hint_text);
    }

    public String getEmailTitle() {
        return context.getString(R.string.auth_verif_email_title_text);
    }

    public String getEmailSubtitle() {
        return context.getString(R.string.auth_verif_email_subtitle_text);
    }

    public String getEmailInputHint() {
        return context.getString(R.string.auth_verif_email_input_hint_text);
    }

    public String getCodeTitle() {
        return context.getString(R.string.auth_verif_code_title_text);
    }

    public String getCodeSubtitle(String sentTo) {
        // sentTo is passed as the string's format argument.
        return context.getString(R.string.auth_verif_code_subtitle_text, sentTo);
    }

    public String getCodeInputHint() {
        return context.getString(R.string.auth_verif_code_input_hint_text);
    }

    /**
     * The send button's text.
     */
    public String getCodeText() {
        return context.getString(R.string.auth_verif_get_code_button_text);
    }
}
