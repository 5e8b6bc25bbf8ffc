/*
 * Suspends to fetch the sign tab list through the view model's api.
 */
package com.garnevio.xiangyue.rmusercomponent.view

suspend fun querySignListResult(viewModel:UserMineViewModel) = viewModel.api.getSignTabList()
