package com.garnevio.xiangyue.commoncomponent.user.entity

/** The same type as app.user.profile.model.UserProfile. */
typealias UserProfile = app.user.profile.model.UserProfile
