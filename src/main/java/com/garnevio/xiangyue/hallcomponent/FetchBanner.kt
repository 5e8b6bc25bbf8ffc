package com.garnevio.xiangyue.hallcomponent

/**
 * 获取banner逻辑
 */
suspend fun HallVMViewModel.fetchBanner() = repositoryOf().getFeedBannerList()
