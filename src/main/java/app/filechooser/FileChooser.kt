/*
 * Connects a web page's file-input requests to Android's content picker. Each open method stores
 * the page's callback in a field and starts a chooser under one of two request codes. The host
 * Fragment or Activity must pass its result into onActivityResult, which delivers the picked Uri
 * and clears the stored callback. One pending callback of each kind is kept, so opening again
 * before a result replaces the earlier one.
 */
package app.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.tencent.smtt.sdk.ValueCallback

class FileChooser {
    /**
     * Set by the two openFileChooser methods and cleared once it receives a value, so it fires at
     * most once.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    companion object {
        /**
         * The host must pass these codes through unchanged; onActivityResult ignores any other
         * code and leaves both callbacks untouched.
         */
        const val SINGLE_FILE_REQUEST = 1
        const val MULTI_FILE_REQUEST = 2
    }

    fun openFileChooserFragment(fragment: Fragment, uploadMsg: ValueCallback<Uri>) {
        this.uploadMessage = uploadMsg
        val i = Intent(Intent.ACTION_GET_CONTENT, null)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        fragment.startActivityForResult(
            Intent.createChooser(i, "File Chooser"), SINGLE_FILE_REQUEST
        )
    }

    fun openFileChooserActivity(activity: Activity, uploadMsg: ValueCallback<Uri>) {
        this.uploadMessage = uploadMsg
        val i = Intent(Intent.ACTION_GET_CONTENT, null)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        activity.startActivityForResult(
            Intent.createChooser(i, "File Chooser"), SINGLE_FILE_REQUEST
        )
    }

    fun openImageChooserFragment(fragment: Fragment, filePathCallback: ValueCallback<Array<Uri>>) {
        this.filePathCallback = filePathCallback

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT, null)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "*/*"
        contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))

        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        }
        fragment.startActivityForResult(chooserIntent, MULTI_FILE_REQUEST)
    }

    fun openImageChooserActivity(activity: Activity, filePathCallback: ValueCallback<Array<Uri>>) {
        this.filePathCallback = filePathCallback

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT, null)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "image/*"

        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        }

        activity.startActivityForResult(chooserIntent, MULTI_FILE_REQUEST)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != MULTI_FILE_REQUEST && requestCode != SINGLE_FILE_REQUEST) {
            return
        }
        // On cancel or failure, both pending callbacks receive null and are cleared, whichever
        // request was made.
        if (resultCode != Activity.RESULT_OK) {
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
            return
        }

        when (requestCode) {
            SINGLE_FILE_REQUEST -> {
                uploadMessage?.onReceiveValue(intent?.data)
                uploadMessage = null
            }

            MULTI_FILE_REQUEST -> {
                // Only intent.data is read, so the array holds at most one Uri. A successful
                // result with no data yields an empty array rather than null.
                if (intent?.data != null) {
                    filePathCallback?.onReceiveValue(arrayOf(intent.data!!))
                } else {
                    filePathCallback?.onReceiveValue(arrayOf())
                }
                filePathCallback = null
            }
        }
    }

}
