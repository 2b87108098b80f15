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
    /** Made on first use, against the server address in the settings. */
    val apiService: Lazy<ApiService> = lazy {
        Retrofit.Builder()
            .baseUrl(AppSettings.serverBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
