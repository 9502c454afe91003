package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.ModuleSynchronizable

/**
 * The sync of one configured module (by its server id), made by its [SupportServicesCreator].
 */
abstract class SupportSynchronizable(val moduleId: Int) : ModuleSynchronizable
