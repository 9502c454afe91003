package com.elberex.core.services.isnew

import com.elberex.core.data.api.BaseElberexBean

/**
 * The server's new-items counts by name.
 */
typealias IsNewResponse = BaseElberexBean<List<ItemIsNew>>
