/*
 * Carries a peer's profile for a video record; nick, portrait and voice_video_url may be null, the
 * rest are non-null.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class VideoRecordPeerInfo(
    val nick: String?,
    val portrait: String?,
    val uid: Long,
    val online: Int,
    val gender: Int,
    val voice_video_url: String?,
    val location: String,
    val sign: String,
    val video_recharge: Int,
    val age: Int
)
