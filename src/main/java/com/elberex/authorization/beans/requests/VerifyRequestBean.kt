package com.elberex.authorization.beans.requests

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a verification call: [success] is read only when [error] is null.
 */
class VerifyRequestBean(val error: Error? = null) {

    /**
     * Set only on a successful answer; reading it while unset throws
     * UninitializedPropertyAccessException, so check error first.
     */
    lateinit var success: Success

    /**
     * @param resendTime seconds until a new code may be asked for
     * @param expireTime when the sent code stops being valid, in epoch seconds
     */
    class Success(
        @SerializedName("resend_time") val resendTime: Long,
        @SerializedName("expire_time") val expireTime: Long
    )

    /**
     * The code is what ErrorHandler turns into a message.
     */
    class Error(val code: Int, val message: String?)
}
