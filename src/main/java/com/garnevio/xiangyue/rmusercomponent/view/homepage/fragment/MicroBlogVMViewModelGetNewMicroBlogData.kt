/*
 * Copies the saved say-hello operate value from the local database onto each timeline item,
 * matching a row's categoryId to the item's uid as text, and returns the same result object
 * changed in place.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import app.api.ApiResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.repository.source.api.MicBlogResult

suspend fun MicroBlogVMViewModel.getNewMicroBlogData(
    result: ApiResponse<MicBlogResult>
): MicBlogResult? {
    //处理打招呼状态
    val micBlogResult = 
        result.data
    val tempList = 
        micBlogResult?.list?.map {
            it.user_moment_item.uid.toString()
        }
    // One lookup covers every uid on the page; a null or empty result leaves every operate value
    // untouched.
    val sayHelloList =
        RomanAppDatabase.getInstance().sayHelloDao.findByUids(
            tempList
        )
    if (sayHelloList != null 
        && sayHelloList.isNotEmpty()
        && micBlogResult != null) {
        micBlogResult.list?.forEach {
            val userMomentItem = it.user_moment_item
            val entity =
                sayHelloList.firstOrNull { entity ->
                    entity.categoryId == userMomentItem.uid.toString()
                }
            // Once any row exists, items without a match get null here, so uid 42 takes the
            // operate of the row with categoryId "42" and uid 7 with no row is cleared.
            userMomentItem.operate = entity?.operate
        }
    }
    return micBlogResult
}
