package com.elberex.modules

import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.R
import com.elberex.core.string

/**
 * Reads a web link of the app, "<scheme>://<host><path>/<module>/<id or key/value pairs...>?skipHome=...":
 * the module's link name, the segment after it as the id, the rest as key/value pairs. In an app
 * link, "<scheme>://<module>?...", the host names the module.
 */
class ElberexLinkParser(link: String?) {

    val module: String?

    val id: String?

    val skipHome: String?

    val path: String

    val pathParams: Map<String?, String>

    init {
        val uri = Uri.parse(link.orEmpty())
        val prefix = BaseApp.getApplication().string(R.string.config_web_path).split('/').filter { it.isNotEmpty() }
        // The configured web path is dropped only when the link starts with all of it: prefix
        // "app/x" and path /app/x/tests/5 leave [tests, 5].
        val segments = uri.pathSegments.orEmpty().let { if (it.take(prefix.size) == prefix) it.drop(prefix.size) else it }
        // With no path segments, as in an app link, the host names the module.
        module = segments.firstOrNull() ?: uri.host
        val rest = segments.drop(1)
        id = rest.firstOrNull()
        path = rest.joinToString("/")
        // The id is also the first key: rest [5, a, 1] gives {5: a}, and an unpaired last segment
        // is dropped.
        pathParams = rest.chunked(2).filter { it.size == 2 }.associate { it[0] to it[1] }
        skipHome = uri.getQueryParameter(ModuleArgumentsFactory.ARGUMENT_SKIP_HOME)
    }
}
