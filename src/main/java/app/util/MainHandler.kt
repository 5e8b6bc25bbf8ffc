/*
 * Holds one Handler bound to the main looper, for posting work to the UI thread.
 */
package app.util

import android.os.Handler
import android.os.Looper

class MainHandler {
    companion object {
        val handler = Handler(Looper.getMainLooper())
    }
}
