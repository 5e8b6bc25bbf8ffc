package h.h0.a.q0.recorder

import android.app.AlertDialog
import android.content.Context
import com.garnevio.xiangyue.R

/** The voice recorder's dialog: tells the user that a recorded voice message could not be sent. */
class RecorderDialog(private val context: Context) {

    fun showSendFailed() {
        AlertDialog.Builder(context)
            .setMessage(R.string.recorder_send_failed)
            .setPositiveButton(R.string.recorder_ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
