/*
 * Suspends while asking the view model's user API delegate for unfinished tasks.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

internal suspend fun fetchTaskTipPhoto(model: MicroBlogVMViewModel) = model.userApiDelegate.getUnfinishedTask(
    4
)
