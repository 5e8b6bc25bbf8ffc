package com.garnevio.xiangyue.videochat.chat.model

import androidx.annotation.Keep

/** Push xiangyue.pair.c.vnp: the video did not pass the audit. */
@Keep
class VideoAuditNotPassedEntity(val call_id: String? = null, val desc: String? = null)
