package com.elberex.core.data.user;

import com.elberex.core.services.auth.AuthStorage;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.core.utils.StringUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Inject;

/**
 * The logged-in user, kept in the key-value store as JSON.
 */
public class UserStorage {

    private static final String USER_KEY = "user";
    private static final String BIOMETRIC_RESET_KEY = "biometric-was-shown-option-reset";

    private final KeyValueStore store;
    private final AuthStorage authStorage;
    /**
     * Leaves out lazily built fields (the avatar's size map), which are made again on reading.
     */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Skips by declared type, so any Lazy field anywhere in the saved user is left out.
            return field.getDeclaredClass() == kotlin.Lazy.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No whole class is skipped, only fields.
            return false;
        }
    }).create();

    @Inject
    public UserStorage(KeyValueStore store, AuthStorage authStorage) {
        this.store = store;
        this.authStorage = authStorage;
    }

    /**
     * The saved user, or null when none was saved.
     */
    public User getUser() {
        String json = store.getString(USER_KEY);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void saveUser(User user) {
        // Overwrites the previous user. Gson writes null as "null", which reads back as null.
        store.setString(USER_KEY, gson.toJson(user));
    }

    /**
     * A user is saved and holds an access token.
     */
    public boolean isLoggedIn() {
        // Both are needed, so a saved user with an empty or null token counts as logged out.
        return getUser() != null && !StringUtils.isEmpty(authStorage.getAccessToken());
    }

    public boolean isBiometricWasShownOptionReset() {
        return store.getBoolean(BIOMETRIC_RESET_KEY);
    }

    public void setBiometricWasShownOptionReset(boolean value) {
        store.setBoolean(BIOMETRIC_RESET_KEY, value);
    }
}
