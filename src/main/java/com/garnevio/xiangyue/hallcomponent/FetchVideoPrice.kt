package com.garnevio.xiangyue.hallcomponent

import app.user.profile.ProfilePresenter

/**获取视频通话价格*/
suspend fun HallVMViewModel.fetchVideoPrice() =
    repositoryOf().getChatSetting(ProfilePresenter.getInstance().uid)
