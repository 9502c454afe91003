/*
 * Sends analytics events to Huawei HiAnalytics, cutting event names to 40 characters and attribute
 * values and profile entries to 36. The HiAnalytics instance is created lazily, and setup is
 * deferred to the first sendAction through initializedAnalyticInstance. That setup sets the user
 * id, subscribes to configuration changes, records the API host as the environment profile and
 * then writes the company name. Each later configuration change rewrites the company_name profile
 * entry.
 */
package com.elberex.services.mobile_services.data.source.hms

import android.content.Context
import android.os.Bundle
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.lazyInject
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance

class HiAnalyticTracker : AnalyticTracker {

    companion object {
        private const val MAX_LENGTH_EVENT = 40
        private const val MAX_LENGTH_PROPERTY = 36
    }

    private val storage: UserStorage by lazyInject()
    private val manager: ConfigurationManager by lazyInject()
    private val context: Context by lazyInject()
    private val analyticInstance: HiAnalyticsInstance by lazy { HiAnalytics.getInstance(context) }
    /**
     * The lazy block runs initialize only once, on first read, so setup happens with the first
     * event rather than at construction.
     */
    private val initializedAnalyticInstance: HiAnalyticsInstance by lazy {
        analyticInstance.also { initialize(it) }
    }

    /**
     * Resolved when the tracker is constructed, unlike the lazily injected fields above.
     */
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    private fun initialize(instance: HiAnalyticsInstance) {
        instance.setUserId(storage.user.id.toString())
        manager.addOnConfigurationChangeListener(this)
        val host = context.getString(R.string.config_api_url).replace(""".*api\.""".toRegex(), "")
        analyticInstance.setUserProfile("environment", host)
        // Runs after the environment profile is set, the reverse of the Firebase tracker's order.
        onConfigurationChange(manager.configuration)
    }

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val bundle = Bundle().apply {
            attributes.forEach {
                // Later attributes with the same name overwrite earlier ones in the bundle.
                putString(it.name, it.value.take(MAX_LENGTH_PROPERTY))
            }
        }
        initializedAnalyticInstance.onEvent(action.take(MAX_LENGTH_EVENT), bundle)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // The item argument is ignored and the manager's current configuration is read instead.
        // Companies without a name set nothing. Company id 7 with name "Shop" gives "[7] Shop",
        // cut to 36 characters.
        val companyPrefix = "[%d]".format(companyId)
        val name = manager.configuration.company?.name
        name?.let {
            analyticInstance.setUserProfile("company_name", "%s %s".format(companyPrefix, it).take(MAX_LENGTH_PROPERTY))
        }
    }
}
