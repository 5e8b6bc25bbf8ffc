package com.garnevio.xiangyue.commoncomponent.user.entity

import androidx.annotation.Keep
import java.io.Serializable

/** The peer-warning switches of a profile. */
@Keep
class GSPeerWarnFuncVal : Serializable
