/*
 * Retrofit suspend GET call fetching one random female user inside ApiResponse.
 */
package app.api

import com.garnevio.xiangyue.commoncomponent.api.FeedChatFemaleData
import retrofit2.http.GET

interface RandomUserApi {
    @GET("XIANGYUE_RANDOM_FEMALE_USER")
    suspend fun fetchRandomFemaleUser(): ApiResponse<FeedChatFemaleData>
}
