/*
 * Forwards Matrix plugin issues to the error log, but only those tagged as evil-method traces;
 * issues with any other tag are dropped silently.
 */
package app.init

import android.content.Context
import app.log.IkLog
import com.tencent.matrix.plugin.DefaultPluginListener
import com.tencent.matrix.report.Issue

class EvilMethodListener(context: Context) : DefaultPluginListener(context) {
    override fun onReportIssue(result: Issue?) {
        if (result?.tag == "Trace_EvilMethod") {
            IkLog.logError("MatrixPluginListener", "%s", result.toString())
        }
    }
}
