package com.garnevio.xiangyue.commoncomponent.routerparam

import androidx.annotation.Keep
import java.io.Serializable

/** The recommend card of an incoming call (shown when show_recommend_card is true). */
@Keep
class RecommendCardEntity : Serializable
