package app.sdk.logupload.core.util

import android.content.Context
import java.io.File

/** The folder the log packages are zipped into before their upload (made when missing). */
fun getLogDir(context: Context): String {
    val dir = File(context.cacheDir, "logupload")
    dir.mkdirs()
    return dir.absolutePath
}
