package com.garnevio.xiangyue.commoncomponent.user.entity

/** The app's EventBus message (a tag naming the event and its text): posted and received as TagPair. */
typealias GSEventBusBean = app.user.profile.model.TagPair
