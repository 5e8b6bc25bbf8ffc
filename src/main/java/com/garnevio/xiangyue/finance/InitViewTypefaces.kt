/*
 * Loads the default typeface once from the activity's assets through FontCache and applies it to
 * three amount text views.
 */
package com.garnevio.xiangyue.finance

import android.widget.TextView
import app.font.FontCache

suspend fun initViewTypefaces(anchor: MyWalletActivity) {
    val typeface = FontCache.getInstance().getDefaultTypeface(anchor.assets)
    // Each id must be in the activity's current layout, or the typeface assignment fails, so call
    // this after the content view is set.
    anchor.findViewById<TextView>(R.id.tv_integral_amount_male).typeface = typeface
    anchor.findViewById<TextView>(R.id.tv_integral_amount_female).typeface = typeface
    anchor.findViewById<TextView>(R.id.tv_today_integral_amount_female).typeface = typeface
}
