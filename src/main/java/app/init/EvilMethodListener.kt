package app.init

import android.content.Context
import log.Logger

class EvilMethodListener(context: Context) : h.b0.a.g.a(context) {
    override fun b(result: h.b0.a.h.b?) {
        // Other result types are dropped. A null result never matches.
        if (result?.d() == "Trace_EvilMethod") {
            Logger.logError("MatrixPluginListener", formatIssue(result, false))
        }
    }
}
