package app.api

import com.garnevio.xiangyue.commoncomponent.api.FeedChatFemaleData
import o.z.f_2

interface RandomUserApi {
    /**
     * Suspends until the response arrives; data may still be null.
     */
    @f_2("XIANGYUE_RANDOM_FEMALE_USER")
    suspend fun fetchRandomFemaleUser(): ApiResponse<FeedChatFemaleData>
}
