package com.garnevio.xiangyue.commoncomponent.user.entity

/** An EventBus message about the user: a tag and its content. */
class UserEvent(var tag: String, var content: String? = "")
