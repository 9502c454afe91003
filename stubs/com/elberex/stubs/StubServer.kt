/*
 * Stub of the Elberex backend, which cannot be had here: a small HTTP server on loopback
 * (JDK HttpServer + Gson) answering the calls of the app's Retrofit services under /api/ and
 * serving files under /files/. Its data lives in memory, seeded from stubs/stub-data.json; the
 * answers are read from that data and POSTs change it. Start it with StubServer.start() (tests,
 * StartApp) on PORT, the port of the app's config_api_url.
 */
package com.elberex.stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors

class StubServer private constructor(val data: JsonObject, port: Int) {

    internal class Answer(val status: Int, val body: JsonElement)

    internal class Request(val exchange: HttpExchange, val query: Map<String, String>, val body: JsonElement?) {
        fun obj(): JsonObject = body?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }

    /** Access and refresh tokens of the open sessions, to the user's login. */
    private val accessTokens = HashMap<String, String>()
    private val refreshTokens = HashMap<String, String>()

    private val routes: Map<String, (Request) -> Answer> = mapOf(
        "GET /api/configuration" to ::configuration,
        "POST /api/login" to ::login,
        "POST /api/token/refresh" to ::refreshToken,
        "GET /api/user" to { r -> withUser(r) { user -> ok(user.deepCopy().apply { remove("password"); remove("is_new") }) } },
        "GET /api/is-new" to { r -> withUser(r, ::isNew) },
        "POST /api/push-token" to ::pushToken,
        "GET /api/update" to { ok(data["update"]) },
        "POST /api/favorites" to { r -> withUser(r) { favorites(r) } }
    ) + moduleRoutes()

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    fun stop() {
        server.stop(0)
        (server.executor as java.util.concurrent.ExecutorService).shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET" && path.startsWith("/files/")) return sendFile(exchange, path.removePrefix("/files/"))
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) null else JsonParser.parseString(text)
        val route = routes["${exchange.requestMethod} $path"]
        val answer = synchronized(data) {
            route?.invoke(Request(exchange, query, body)) ?: error(404, 404, "No such call: ${exchange.requestMethod} $path")
        }
        val bytes = gson.toJson(answer.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun configuration(r: Request): Answer {
        val configuration = data.getAsJsonObject("configuration")
        val companyId = r.query["company_id"]
        if (companyId != null && companyId != configuration.getAsJsonObject("company")["id"].asString) {
            return error(404, 4004, "Unknown company $companyId")
        }
        return ok(configuration)
    }

    private fun login(r: Request): Answer {
        val login = r.obj()["login"]?.asString
        val user = users().firstOrNull { it["login"].asString == login && it["password"].asString == r.obj()["password"]?.asString }
            ?: return error(401, CODE_WRONG_LOGIN, "Wrong login or password")
        return ok(newSession(user["login"].asString))
    }

    private fun refreshToken(r: Request): Answer {
        val login = r.obj()["refresh_token"]?.takeIf { !it.isJsonNull }?.asString?.let { refreshTokens.remove(it) }
            ?: return error(401, CODE_TOKEN, "Unknown refresh token")
        accessTokens.values.removeAll { it == login }
        return ok(newSession(login))
    }

    private fun isNew(user: JsonObject): Answer = ok(JsonArray().apply {
        user.getAsJsonObject("is_new")?.entrySet()?.forEach { (name, count) ->
            add(JsonObject().apply { addProperty("name", name); add("count", count) })
        }
    })

    private fun pushToken(r: Request): Answer {
        val token = r.obj()["token"]?.asString ?: return error(400, 400, "No token")
        data.getAsJsonArray("push_tokens").add(token)
        return ok(JsonObject().apply { addProperty("saved", true) })
    }

    /** Each mark adds the material to the favourites or takes it out. */
    private fun favorites(r: Request): Answer {
        val favorites = data.getAsJsonArray("favorites")
        r.body?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { item ->
            val mark = item.asJsonObject
            val same = favorites.firstOrNull {
                it.asJsonObject["entity_type"] == mark["entity_type"] && it.asJsonObject["entity_id"] == mark["entity_id"]
            }
            same?.let { favorites.remove(it) }
            if (mark["is_favorite"].asBoolean) {
                favorites.add(JsonObject().apply {
                    add("entity_type", mark["entity_type"]); add("entity_id", mark["entity_id"]); add("module_id", mark["module_id"])
                })
            }
        }
        return ok(favorites)
    }

    internal fun withUser(r: Request, answer: (JsonObject) -> Answer): Answer {
        val token = r.exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val login = token?.let { accessTokens[it] } ?: return error(401, CODE_TOKEN, "Not logged in")
        return answer(users().first { it["login"].asString == login })
    }

    private fun newSession(login: String) = JsonObject().apply {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = login
        refreshTokens[refresh] = login
        addProperty("access_token", access)
        addProperty("refresh_token", refresh)
    }

    private fun sendFile(exchange: HttpExchange, name: String) {
        val file = synchronized(data) { data.getAsJsonObject("files")[name]?.asJsonObject }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        // Binary files (made by the stub's code) are kept as base64.
        val bytes = file["base64"]?.let { Base64.getDecoder().decode(it.asString) }
            ?: file["text"].asString.repeat(file["repeat"]?.asInt ?: 1).toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    internal fun users() = data.getAsJsonArray("users").map { it.asJsonObject }

    internal fun ok(success: JsonElement?) = Answer(200, JsonObject().apply { add("success", success ?: JsonNull.INSTANCE) })

    internal fun error(status: Int, code: Int, message: String) = Answer(status, JsonObject().apply {
        add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    })

    companion object {
        /** The port of the app's config_api_url. */
        const val PORT = 18089

        /** Code of a refused login. */
        const val CODE_WRONG_LOGIN = 3001

        /** Code of a missing or unknown token. */
        const val CODE_TOKEN = 3009

        /** Sends null fields as null, as a server does. */
        private val gson = GsonBuilder().serializeNulls().create()

        /**
         * Starts a server on the port with the data of the seed files (project-relative): the
         * core's stub-data.json and each module's stub-data-<module>.json.
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = PORT, seeds: File = File("stubs")): StubServer {
            val data = JsonObject()
            seeds.listFiles { file -> file.name.matches(Regex("stub-data.*\\.json")) }!!.sorted().forEach { seed ->
                JsonParser.parseString(seed.readText()).asJsonObject.entrySet().forEach { (key, value) -> data.add(key, value) }
            }
            return StubServer(data, port)
        }
    }
}
