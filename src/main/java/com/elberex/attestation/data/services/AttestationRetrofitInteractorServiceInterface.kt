/*
 * Declares the attestation server calls and implements them with Retrofit over blocking Call
 * objects. Each implementation builds the service through the base class, runs the call
 * synchronously and unwraps the BaseElberexBean envelope in answer(). Callers therefore get the
 * payload or an exception, and they must call these methods off the Android main thread.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.beans.CompetenciesTestStatistic
import com.elberex.attestation.data.beans.Interview
import com.elberex.attestation.data.beans.InterviewStatistic
import com.elberex.attestation.data.beans.Test
import com.elberex.attestation.data.beans.TestStatistic
import com.elberex.attestation.screens.tests.process.TestSettingsProvider.TestSettings
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The attestation calls of the server; each answers on the calling thread.
 */
interface AttestationRetrofitInteractorServiceInterface {
    fun getTests(): TestsDto

    fun getInterviews(): List<Interview>

    fun getResults(): ResultsDto

    fun sendStatistics(statistics: ResultsDto)

    fun sendCompetenciesStatistics(statistics: List<CompetenciesTestStatistic>)
}

/**
 * Settings may be absent; each test can carry its levels and questions in the Test's own list
 * fields.
 */
class TestsDto(val settings: TestSettings?, val tests: List<Test>)

/**
 * Results of tests and passes of interviews, as sent and as served.
 */
class ResultsDto(val tests: List<TestStatistic>, val interviews: List<InterviewStatistic>)

@Singleton
class AttestationRetrofitInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<AttestationRetrofitInteractorService.Api>(baseUrl, client, appEventBus),
    AttestationRetrofitInteractorServiceInterface {

    interface Api {
        @GET("attestation/tests")
        fun getTests(): Call<BaseElberexBean<TestsDto>>

        @GET("attestation/interviews")
        fun getInterviews(): Call<BaseElberexBean<List<Interview>>>

        @GET("attestation/results")
        fun getResults(): Call<BaseElberexBean<ResultsDto>>

        @POST("attestation/statistics")
        fun sendStatistics(@Body statistics: ResultsDto): Call<BaseElberexBean<Any>>

        @POST("competencies/statistics")
        fun sendCompetenciesStatistics(@Body statistics: List<CompetenciesTestStatistic>): Call<BaseElberexBean<Any>>
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    override fun getTests() = getRetrofitService().getTests().answer()

    override fun getInterviews() = getRetrofitService().getInterviews().answer()

    override fun getResults() = getRetrofitService().getResults().answer()

    /**
     * The payload is dropped, but the call still throws on a missing body, an error or a null
     * success value.
     */
    override fun sendStatistics(statistics: ResultsDto) {
        getRetrofitService().sendStatistics(statistics).answer()
    }

    override fun sendCompetenciesStatistics(statistics: List<CompetenciesTestStatistic>) {
        getRetrofitService().sendCompetenciesStatistics(statistics).answer()
    }

    /**
     * The checks run in order. A missing body, as Retrofit gives for a non-2xx status, becomes an
     * IOException. A set error becomes a CodeException with its code and message, even when
     * success is also filled. Only after that is a null success reported. For example, a 200
     * answer whose error has code 401 throws CodeException(401, message).
     */
    private fun <T> Call<BaseElberexBean<T>>.answer(): T {
        val bean = execute().body() ?: throw IOException("No answer")
        bean.error?.let { throw CodeException(it.code, it.message) }
        return bean.success ?: throw IOException("No data")
    }
}
