package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.repository.source.api.MicBlogResult

/**
 * Returns a hot-moments response's data after setting each moment's operate from say-hello records
 * stored locally for that moment's user uid.
 */
suspend fun fetchHotMicroBlogData(response: GSBaseResponse<MicBlogResult>): MicBlogResult? {
    val data = response.data
    val categoryIds = data?.list?.map {
        // Uids become strings because stored records are matched against a string categoryId.
        it.user_moment_item.uid.toString()
    }
    val sayHelloDao = RomanAppDatabase.getInstance().sayHelloDao
    val sayHelloEntities =
        sayHelloDao.findByUids(categoryIds)
    // Copy the stored say-hello state onto each matching moment
    if (sayHelloEntities?.isNotEmpty() == true && data != null) {
        data.list?.forEach { result ->
            val userMomentItem = result.user_moment_item
            val sayHelloEntity = sayHelloEntities.find {
                it.categoryId == userMomentItem.uid.toString()
            }
            // A moment with no matching record gets operate null, overwriting any earlier value.
            userMomentItem.operate = sayHelloEntity?.operate
        }
    }
    return data
}
