/*
 * Declares the backend's HTTP endpoints as one Retrofit interface and builds services on demand.
 * request takes the base URL from the prefix, or from the server property when it is set, then
 * runs the block with a service cached per URL. Core, auth and analytics calls all go through it,
 * each one wrapped by enqueue.
 */
package app.core.network

import app.core.network.payment.transaction.PurchaseParams
import app.core.network.payment.transaction.PurchaseResponse
import app.core.network.store.pack.PackResult
import app.core.network.user.UserResponse
import app.network.request.billing.PurchasePingRequest
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.network.response.auth.AuthResponse

/** The game's backend: the core, auth and analytics services. */
@JvmSuppressWildcards
interface OctoMobApi {
    @POST("store/pack")
    fun getPack(@Body request: Map<String, Any?>): Call<PackResult>

    @POST("payment/transaction")
    fun initTransaction(@Body params: PurchaseParams, @Query("sessionId") sessionId: String): Call<PurchaseResponse>

    /**
     * Retrofit leaves a null clientId or appId out of the query.
     */
    @POST("payment/ping")
    fun pingPurchase(@Body ping: PurchasePingRequest, @Query("clientId") clientId: String?,
        @Query("appId") appId: String?): Call<PurchasePingRequest>

    /**
     * A null token, as on a first sign-in, leaves the Authorization header out.
     */
    @POST("auth/sign-in")
    fun signIn(@Header("Authorization") sessionToken: String?, @Body request: Map<String, Any?>): Call<AuthResponse>

    @GET("user")
    fun getUser(@Header("Authorization") sessionToken: String?): Call<UserResponse>

    @POST("events")
    fun sendEvent(@Body event: Map<String, Any?>): Call<Unit>

    companion object {
        /** Setting (a system property, unset by default): one base URL that every service is reached at instead. */
        const val SERVER_PROPERTY = "octomobsdk.server"

        // One OkHttpClient serves every service, so they all share its connection pool.
        private val client = OkHttpClient()
        private val services = ConcurrentHashMap<String, OctoMobApi>()

        fun request(prefix: String, block: (OctoMobApi) -> Unit) {
            // Retrofit requires a base URL that ends in a slash, so a property value must end in
            // one too. With the property set, every prefix maps to that one URL and so to one
            // cached service.
            val baseUrl = System.getProperty(SERVER_PROPERTY) ?: "$prefix${BuildConfig.BASE_URL}/"
            block(services.getOrPut(baseUrl) {
                Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(OctoMobApi::class.java)
            })
        }
    }
}
