package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The completion guide of a scene: its title, the features and where the button leads. */
@Keep
class UserFuncStateBean(
    val title: String? = null,
    val url: String? = null,
    val list: List<UserFuncStateItem>? = null
)
