/*
 * Suspends to fetch unfinished tasks via the view model's api.
 */
package com.garnevio.xiangyue.rmusercomponent.view

/**
 * The argument is fixed at 5; callers cannot change it.
 */
suspend fun queryTaskTipResultPhoto(viewModel:UserMineViewModel) = viewModel.api.getUnfinishedTask(5)
