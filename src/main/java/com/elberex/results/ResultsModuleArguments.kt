package com.elberex.results

import com.elberex.core.data.ResultType
import com.elberex.modules.ModuleArguments

/**
 * What the results module is opened with: the kind of results and the tab (see ResultsModule's
 * TAB_ names; null for the learning results).
 */
class ResultsModuleArguments(val type: ResultType, val tab: String?) : ModuleArguments
