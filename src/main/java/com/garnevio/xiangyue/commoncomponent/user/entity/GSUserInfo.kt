package com.garnevio.xiangyue.commoncomponent.user.entity

/** The logged-in user's full profile: the same type as app.user.profile.model.UserProfile. */
typealias GSUserInfo = app.user.profile.model.UserProfile
