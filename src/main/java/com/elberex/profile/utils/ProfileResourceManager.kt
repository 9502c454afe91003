/*
 * Implements the resource-manager interface, which declares no members, from a configuration
 * manager and a context.
 */
package com.elberex.profile.utils

import android.content.Context
import com.elberex.core.services.configuration.ConfigurationManager

class ProfileResourceManager(
    @Suppress("UNUSED_PARAMETER") configurationManager: ConfigurationManager,
    @Suppress("UNUSED_PARAMETER") context: Context
) : IResourceManager
