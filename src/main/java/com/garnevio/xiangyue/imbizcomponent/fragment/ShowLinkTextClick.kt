package com.garnevio.xiangyue.imbizcomponent.fragment

import android.view.View

/**
 * A stateless singleton, so one instance can serve every view.
 */
internal object ShowLinkTextClick : (View) -> Unit {

    // Clicks on the link text are ignored.
    override fun invoke(it: View) {
    }
}
