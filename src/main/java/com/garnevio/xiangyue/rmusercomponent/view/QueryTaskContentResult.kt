/*
 * Suspends to fetch task statistics through the view model's api.
 */
package com.garnevio.xiangyue.rmusercomponent.view

suspend fun queryTaskContentResult(viewModel:UserMineViewModel) = viewModel.api.getTaskStat()
