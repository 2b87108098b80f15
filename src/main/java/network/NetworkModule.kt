/*
 * Declares the update server's endpoints and builds their Retrofit client lazily. The client is
 * cached together with the base URL it was built for. Each read of apiService.value compares that
 * URL with the current setting and rebuilds on a mismatch, so a new server address takes effect on
 * the next call.
 */
package network

import com.hx.castsink.api.ApiResult
import com.hx.castsink.data.model.UpgradeAM
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import settings.AppSettings

/** The update server's API. */
interface ApiService {
    /** Tells the server that the app has started. */
    @GET("api/ping")
    suspend fun fetchPing(): ApiResult<Any?>

    /** The newest release for this package when it is newer than [versionCode], else data null. */
    @GET("api/upgrade")
    suspend fun fetchUpgrade(
        @Query("packageName") packageName: String,
        @Query("versionCode") versionCode: Long,
    ): ApiResult<UpgradeAM?>
}

object NetworkModule {
    /**
     * The URL and client from the last build; null until the first read.
     */
    private var built: Pair<String, ApiService>? = null

    /** Made on first use against the server address in the settings, and again when it changes. */
    val apiService: Lazy<ApiService> = object : Lazy<ApiService> {
        override val value: ApiService
            // Synchronized so two threads reading at once cannot both build a client and overwrite
            // each other's. Retrofit rejects a base URL that does not end in a slash.
            @Synchronized get() = AppSettings.serverBaseUrl().let { url ->
                built?.takeIf { it.first == url }?.second ?: Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                    .also { built = url to it }
            }

        // True once any client has been built, even if the setting has changed since.
        override fun isInitialized() = built != null
    }
}
