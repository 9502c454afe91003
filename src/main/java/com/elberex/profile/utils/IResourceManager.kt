package com.elberex.profile.utils

/**
 * The profile's configuration-dependent resources.
 */
interface IResourceManager
