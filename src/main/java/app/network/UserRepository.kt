package app.network

import app.net.interceptor.UserSessionInterceptor
import okhttp3.OkHttpClient
import tech.fenmeria.network.IKNetworkManager

/**
 * The shared client of the Retrofit APIs: the app's network client (signing, encryption, protocol
 * pick) plus [UserSessionInterceptor], which turns the URL key of each call into its service URL.
 */
object UserRepository {

    private val client: OkHttpClient by lazy {
        val base = IKNetworkManager.getInstance().okHttpClient ?: OkHttpClient()
        base.newBuilder().addInterceptor(UserSessionInterceptor()).build()
    }

    @JvmStatic
    fun httpClient(): OkHttpClient = client
}
