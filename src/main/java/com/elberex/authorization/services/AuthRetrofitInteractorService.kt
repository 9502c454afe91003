package com.elberex.authorization.services

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The verification calls: the server sends a code to a phone or an email and checks the code
 * typed back. A refusal is handed on as the answer's error.
 */
class AuthRetrofitInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<AuthRetrofitInteractorService.VerificationApi>(baseUrl, client, appEventBus) {

    /**
     * Paths are relative to the base URL the service is built with.
     */
    interface VerificationApi {
        @POST("verification/phone")
        suspend fun verifyPhone(@Body request: PhoneRequest): VerifyRequestBean

        @POST("verification/email")
        suspend fun verifyEmail(@Body request: EmailRequest): VerifyRequestBean

        @POST("verification/code")
        suspend fun checkCode(@Body request: CodeRequest): VerifyRequestBean
    }

    class PhoneRequest(val phone: String)

    class EmailRequest(val email: String)

    /**
     * value is the phone or email the code went to; type says which of the two it is.
     */
    class CodeRequest(val type: String, val value: String, val code: String)

    suspend fun verifyPhone(phone: String) = answer { getRetrofitService().verifyPhone(PhoneRequest(phone)) }

    suspend fun verifyEmail(email: String) = answer { getRetrofitService().verifyEmail(EmailRequest(email)) }

    /**
     * @param type "phone" or "email", as the code was sent
     */
    suspend fun checkCode(type: String, value: String, code: String) =
        answer { getRetrofitService().checkCode(CodeRequest(type, value, code)) }

    /**
     * Only a CodeException becomes an answer, carrying its code and message; any other exception
     * reaches the caller. Being inline, the lambda may call the suspend API methods.
     */
    private inline fun answer(call: () -> VerifyRequestBean): VerifyRequestBean = try {
        call()
    } catch (e: CodeException) {
        VerifyRequestBean(VerifyRequestBean.Error(e.code, e.message))
    }

    override fun getServiceClass(): Class<VerificationApi> = VerificationApi::class.java
}
