/*
 * Holds the company configuration for the app. updateConfiguration fetches it blocking through
 * ConfigurationApiService. setConfiguration keeps it in memory, writes it as JSON to the key-value
 * store and then calls each listener. getConfiguration reads from memory, else parses the stored
 * JSON, else builds an empty bean, and the getters and module lookups all go through it. The lock
 * on this object guards the memory copy and the store write, and listener calls run outside it.
 */
package com.elberex.core.services.configuration;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.CompanyIdProvider;
import com.elberex.core.services.CodeException;
import com.elberex.core.services.configuration.data.ConfigurationBean;
import com.elberex.core.services.configuration.data.ConfigurationCompanyBean;
import com.elberex.core.services.configuration.data.ConfigurationGroupsBean;
import com.elberex.core.services.configuration.data.ConfigurationSupportBean;
import com.elberex.keyvaluestore.KeyValueStore;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Response;

/**
 * The company's configuration: loaded from the server, kept in the key-value store for the next
 * start, and read by the modules. Until one is loaded it is empty.
 */
@Singleton
public class ConfigurationManager {

    /**
     * Store key of the configuration JSON; hasConfiguration checks that it exists and
     * getConfiguration parses it.
     */
    private static final String CONFIGURATION_KEY = "configuration";

    private final KeyValueStore store;
    private final ConfigurationApiService apiService;
    private final CompanyIdProvider companyIdProvider;
    private final Gson gson = new Gson();
    /**
     * Copy-on-write, so setConfiguration can loop over listeners without the lock while others add
     * or remove them.
     */
    private final List<OnConfigurationChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Memory copy, null until it is first read or set; guarded by this object's lock.
     */
    private ConfigurationBean configuration;

    @Inject
    public ConfigurationManager(KeyValueStore store, ConfigurationApiService apiService, CompanyIdProvider companyIdProvider) {
        this.store = store;
        this.apiService = apiService;
        this.companyIdProvider = companyIdProvider;
    }

    /**
     * Loads the configuration of the company (the build's own when null) and makes it current;
     * blocks until the server answers. A company given here becomes the app's company.
     */
    public ConfigurationBean updateConfiguration(Integer companyId) throws IOException {
        Response<BaseElberexBean<ConfigurationBean>> response = apiService.getRetrofitService().getConfiguration(companyId).execute();
        BaseElberexBean<ConfigurationBean> bean = response.body();
        // Retrofit gives a null body for a non-2xx reply, and that becomes an IOException carrying
        // the HTTP code.
        if (bean == null) throw new IOException("Configuration not loaded: HTTP " + response.code());
        if (bean.getSuccess() == null) {
            BaseElberexBean.Error error = bean.getError();
            // A reply without a success part becomes a CodeException, with code 0 and no message
            // when the error part is missing too.
            throw new CodeException(error == null ? 0 : error.getCode(), error == null ? null : error.getMessage());
        }
        // The company id is set only after a successful load, so a failed call leaves
        // companyIdProvider as it was.
        if (companyId != null) companyIdProvider.set(companyId);
        setConfiguration(bean.getSuccess());
        return bean.getSuccess();
    }

    /**
     * Whether a configuration was ever loaded.
     */
    public boolean hasConfiguration() {
        // Checks the store, not memory, so the empty bean that getConfiguration builds does not
        // count as loaded.
        return store.getString(CONFIGURATION_KEY) != null;
    }

    public synchronized ConfigurationBean getConfiguration() {
        if (configuration == null) {
            String json = store.getString(CONFIGURATION_KEY);
            // With no stored JSON, an empty bean with null parts and zero flag and time is built
            // and kept until setConfiguration replaces it.
            configuration = json != null ? gson.fromJson(json, ConfigurationBean.class)
                    : new ConfigurationBean(null, null, null, null, 0, null, 0L, null, null, null);
        }
        return configuration;
    }

    public void setConfiguration(ConfigurationBean bean) {
        synchronized (this) {
            configuration = bean;
            store.setString(CONFIGURATION_KEY, gson.toJson(bean));
        }
        // Listeners are called after the lock is released, on the caller's thread, each with the
        // new bean.
        for (OnConfigurationChangeListener listener : listeners) listener.onConfigurationChange(bean);
    }

    public ConfigurationCompanyBean getCompany() {
        return getConfiguration().getCompany();
    }

    public ConfigurationSupportBean getSupport() {
        return getConfiguration().getSupport();
    }

    public ConfigurationGroupsBean getGroups() {
        return getConfiguration().getGroups();
    }

    public Map<String, String> getSettings() {
        return getConfiguration().getSettings();
    }

    public List<ConfigurationModule> getModules() {
        List<ConfigurationModule> modules = getConfiguration().getModules();
        // A null module list becomes an empty list, so callers can loop without checks.
        return modules != null ? modules : Collections.<ConfigurationModule>emptyList();
    }

    /**
     * Every module of the type, in the configuration's order.
     */
    public List<ConfigurationModule> getModuleConfigurationForType(String type) {
        List<ConfigurationModule> result = new ArrayList<>();
        for (ConfigurationModule module : getModules()) {
            if (module.getType().equals(type)) result.add(module);
        }
        return result;
    }

    /**
     * The module with the key, or null when the configuration has none.
     */
    public ConfigurationModule getSupportModuleConfiguration(String key) {
        for (ConfigurationModule module : getModules()) {
            // When keys repeat, the first match in configuration order is returned.
            if (module.getKey().equals(key)) return module;
        }
        return null;
    }

    public void addOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        // Adding the same listener twice registers it only once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        listeners.remove(listener);
    }
}
