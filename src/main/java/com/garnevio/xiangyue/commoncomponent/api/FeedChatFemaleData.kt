package com.garnevio.xiangyue.commoncomponent.api

import androidx.annotation.Keep

/** A random female user to chat with (XIANGYUE_RANDOM_FEMALE_USER). */
@Keep
class FeedChatFemaleData(val uid: Long = 0)
