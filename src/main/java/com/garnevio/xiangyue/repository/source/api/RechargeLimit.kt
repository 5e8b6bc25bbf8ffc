/*
 * Holds a gift_btn flag, false unless passed, and a required new_gift_img string that can be
 * reassigned.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class RechargeLimit(
        var gift_btn: Boolean = false,
        new_gift_img: String){
    var new_gift_img = new_gift_img
        set(value) {
            field = value
        }
}
