/*
 * Declares the Retrofit interface for login, token refresh and loading the user, with the request
 * and token bodies that Gson writes and reads. getServiceClass hands that interface to
 * RetrofitInteractorService. Login and the user call are suspend functions, while the refresh call
 * returns a Call.
 */
package com.elberex.core.services.auth

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.annotations.SerializedName
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The server's login, token and user calls.
 */
class AuthApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<AuthApiService.AuthApi>(baseUrl, client, appEventBus) {

    interface AuthApi {
        @POST("login")
        suspend fun login(@Body request: LoginRequest): BaseElberexBean<Tokens>

        /**
         * Returns a Call rather than suspending, so a caller can run it blocking with execute(),
         * as AuthInteractor.refreshToken does.
         */
        @POST("token/refresh")
        fun refreshToken(@Body request: RefreshRequest): Call<BaseElberexBean<Tokens>>

        @GET("user")
        suspend fun getUser(): BaseElberexBean<User>
    }

    class LoginRequest(val login: String, val password: String)

    /**
     * Nullable because it is built from a stored refresh token, which may be absent.
     */
    class RefreshRequest(@SerializedName("refresh_token") val refreshToken: String?)

    class Tokens(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String
    )

    override fun getServiceClass(): Class<AuthApi> = AuthApi::class.java
}
