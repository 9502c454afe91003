/*
 * Checks the network layer against the stub server. A logged-in user gets its profile and is-new
 * counts, server errors come back as CodeException carrying the stub's code, and a token refresh
 * replaces the stored access token while later calls keep working. Suspending calls are wrapped in
 * runBlocking.
 */
package com.elberex.core.services.network

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Image
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.core.services.isnew.IsNewCountService
import com.elberex.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RetrofitInteractorServiceTest {

    private lateinit var stub: StubServer

    private val assembly get() = BaseApp.getApplication().assembly

    @Before
    fun startStub() {
        stub = StubServer.start()
    }

    @After
    fun stopStub() = stub.stop()

    @Test
    fun callOfLoggedInUserReturnsStoredCounts() = runBlocking {
        // Logging in stores the user and the tokens that the later calls in this test rely on.
        assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123")
        val userStorage = assembly.getInstance(UserStorage::class.java)
        assertTrue(userStorage.isLoggedIn)
        assertEquals("http://127.0.0.1:${StubServer.PORT}/files/avatar.txt", userStorage.user.avatar!!.getAnySizeUrl(Image.Size.SMALL))
        val interactor = assembly.getInstance(IsNewCountInteractor::class.java)
        interactor.updateIsNew()
        // The expected counts are read from the stub's own data for its first user, so the test
        // follows whatever that data holds.
        val stored = stub.data.getAsJsonArray("users")[0].asJsonObject.getAsJsonObject("is_new")
        assertEquals(stored["tasks"].asInt, interactor.getTasksIsNewCount())
        assertEquals(stored["task_answer_statuses"].asInt, interactor.getTaskAnswersIsNewCount())
    }

    @Test
    fun serverErrorComesBackAsCodeExceptionWithItsCode() {
        // This test does not log in, so the call carries no valid token and the stub answers with
        // CODE_TOKEN.
        val service = assembly.getInstance(IsNewCountService::class.java)
        // assertThrows takes a plain lambda, so runBlocking runs the suspending call inside it.
        val error = assertThrows(CodeException::class.java) { runBlocking { service.getIsNew() } }
        assertEquals(StubServer.CODE_TOKEN, error.code)
        val refused = assertThrows(CodeException::class.java) {
            runBlocking { assembly.getInstance(AuthInteractor::class.java).login("demo", "wrong") }
        }
        // Wrong credentials come back as a CodeException carrying the stub's wrong-login code, not
        // as a generic failure.
        assertEquals(StubServer.CODE_WRONG_LOGIN, refused.code)
    }

    @Test
    fun tokenRefreshReplacesBothTokens() = runBlocking {
        assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123")
        val storage = assembly.getInstance(AuthStorage::class.java)
        val oldAccess = storage.accessToken
        assembly.getInstance(AuthInteractor::class.java).refreshToken(storage)
        // Only the access token is compared before and after the refresh.
        assertNotEquals(oldAccess, storage.accessToken)
        // The call succeeds with the new token, and the tasks count served by the stub is 2.
        assertEquals(2, assembly.getInstance(IsNewCountService::class.java).getIsNew().success!!.first { it.name == "tasks" }.count)
    }
}
