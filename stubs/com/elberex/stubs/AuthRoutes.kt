/*
 * Part of the backend stub (see StubServer): the registration's verification calls. The server
 * "sends" a code to a phone or an email by writing it to data.sent_codes (value -> code, time),
 * and checks the code typed back.
 */
package com.elberex.stubs

import com.google.gson.JsonObject
import kotlin.random.Random

/** A malformed phone or email. */
private const val CODE_BAD_VALUE = 4001

/** A code that is not the one sent, or none was sent. */
private const val CODE_WRONG_CODE = 4002

/** A code went to this value less than the resend time ago; it still holds. */
private const val CODE_ALREADY_SENT = 4006

private const val RESEND_SECONDS = 60L
private const val EXPIRE_SECONDS = 600L

private val PHONE = Regex("^(\\+7|8)?\\d{10}$")
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

internal fun StubServer.authRoutes(): Map<String, (StubServer.Request) -> StubServer.Answer> = mapOf(
    "POST /api/verification/phone" to { r ->
        val phone = r.obj()["phone"]?.asString.orEmpty().replace(Regex("[\\s()\\-]"), "")
        if (!phone.matches(PHONE)) error(400, CODE_BAD_VALUE, "Malformed phone") else sendCode(phone)
    },
    "POST /api/verification/email" to { r ->
        val email = r.obj()["email"]?.asString.orEmpty().trim()
        if (!email.matches(EMAIL)) error(400, CODE_BAD_VALUE, "Malformed email") else sendCode(email)
    },
    "POST /api/verification/code" to { r ->
        val value = r.obj()["value"]?.asString.orEmpty().let {
            if (r.obj()["type"]?.asString == "phone") it.replace(Regex("[\\s()\\-]"), "") else it.trim()
        }
        val sent = sentCodes().getAsJsonObject(value)
        val now = System.currentTimeMillis() / 1000
        if (sent == null || sent["code"].asString != r.obj()["code"]?.asString || now > sent["time"].asLong + EXPIRE_SECONDS) {
            error(400, CODE_WRONG_CODE, "Wrong code")
        } else {
            sentCodes().remove(value)
            ok(JsonObject().apply { addProperty("verified", value) })
        }
    }
)

private fun StubServer.sentCodes(): JsonObject =
    data.getAsJsonObject("sent_codes") ?: JsonObject().also { data.add("sent_codes", it) }

private fun StubServer.sendCode(value: String): StubServer.Answer {
    val now = System.currentTimeMillis() / 1000
    sentCodes().getAsJsonObject(value)?.let {
        if (now < it["time"].asLong + RESEND_SECONDS) return error(400, CODE_ALREADY_SENT, "The code was sent already")
    }
    sentCodes().add(value, JsonObject().apply {
        addProperty("code", "%04d".format(Random.nextInt(10000)))
        addProperty("time", now)
    })
    return ok(JsonObject().apply {
        addProperty("resend_time", RESEND_SECONDS)
        addProperty("expire_time", now + EXPIRE_SECONDS)
    })
}
