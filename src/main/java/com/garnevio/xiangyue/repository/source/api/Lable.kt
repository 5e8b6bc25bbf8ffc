/*
 * A label's id and name; isChoose sits outside the constructor and starts false.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class Lable(
    var id: Int = 0,
    var name: String? = null
) : Serializable {
    var isChoose: Boolean = false
}
