/*
 * Provides display names for user group categories. Each getter returns the name from the
 * configuration's groups. If the groups object or that field is null, it falls back to a bundled
 * string resource. The configuration is read again on every call, so a changed configuration shows
 * up on the next call. Both dependencies are taken from the application assembly when the instance
 * is constructed.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import javax.inject.Singleton

@Singleton
class GroupsNameProvider {
    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    private val configurationManager: ConfigurationManager =
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Only a null value falls back to the resource. Any non-null configured value is returned as
     * it is.
     */
    fun getRegion() = configurationManager.groups?.region ?: string(context, R.string.common_user_group_name_region)

    fun getCity() = configurationManager.groups?.city ?: string(context, R.string.common_user_group_name_city)

    fun getAssignment() = configurationManager.groups?.assignment ?: string(context, R.string.common_user_group_name_assignment)

    fun getDepartment() = configurationManager.groups?.department ?: string(context, R.string.common_user_group_name_department)

    fun getPosition() = configurationManager.groups?.position ?: string(context, R.string.common_user_group_name_position)

    fun getRole() = configurationManager.groups?.role ?: string(context, R.string.common_user_group_name_role)

    fun getTeam() = configurationManager.groups?.team ?: string(context, R.string.common_user_group_name_team)
}
