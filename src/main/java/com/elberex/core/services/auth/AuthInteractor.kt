package com.elberex.core.services.auth

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.CodeException
import com.elberex.core.services.ElberexApiService
import java.io.IOException
import javax.inject.Inject

/**
 * Logs in and keeps the session's tokens fresh.
 */
class AuthInteractor @Inject constructor(
    private val apiService: AuthApiService,
    private val authStorage: AuthStorage,
    private val userStorage: UserStorage,
    private val elberexApiService: ElberexApiService
) {

    /**
     * Logs in with the login and password, stores the tokens and the user and returns the user.
     * A refused login comes back as a [CodeException] with the server's code.
     */
    suspend fun login(login: String, password: String): User {
        // unwrap throws on a refused login before anything is stored.
        store(apiService.getRetrofitService().login(AuthApiService.LoginRequest(login, password)).unwrap(), authStorage)
        // A failed user load leaves the new tokens stored but sends no push token.
        return loadUser().also { sendPushToken() }
    }

    /**
     * Sends the push token that came while nobody was logged in.
     */
    fun sendPushToken() {
        // Nothing is sent when no push token has arrived yet.
        authStorage.firebaseAccessToken?.let { elberexApiService.sendToken(it) }
    }

    /**
     * Loads the logged-in user from the server and saves them.
     */
    suspend fun loadUser(): User =
        apiService.getRetrofitService().getUser().unwrap().also { userStorage.saveUser(it) }

    /**
     * Swaps the stored refresh token for new tokens; blocks until the server answers.
     */
    @Throws(IOException::class)
    fun refreshToken(authStorage: AuthStorage) {
        // execute blocks the calling thread, so this must not run on the Android main thread.
        val response = apiService.getRetrofitService()
            .refreshToken(AuthApiService.RefreshRequest(authStorage.refreshToken))
            .execute()
        // An HTTP error leaves the body null. The refresh then fails and the stored tokens stay
        // unchanged.
        val bean = response.body() ?: throw IOException("Token refresh failed: HTTP ${response.code()}")
        // Both tokens are replaced together from the same answer.
        store(bean.unwrap(), authStorage)
    }

    private fun store(tokens: AuthApiService.Tokens, authStorage: AuthStorage) {
        authStorage.accessToken = tokens.accessToken
        authStorage.refreshToken = tokens.refreshToken
    }

    /**
     * An answer without success throws; when the error itself is missing, the code is 0.
     */
    private fun <T> BaseElberexBean<T>.unwrap(): T =
        success ?: throw CodeException(error?.code ?: 0, error?.message)
}
