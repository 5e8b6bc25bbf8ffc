/*
 * Hands the picker's selected Uris to Luban for compression and relays each file's outcome to the
 * picker's listener, keyed by the source path: the compressed file's absolute path on success,
 * null on error. Luban does not compress files under the ignoreBy threshold of 100 KB, or any path
 * the filter rejects.
 */
package app.obbeto.engine

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import java.util.ArrayList

class CompressEngine() : CompressFileEngine {
    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener,
    ) {
        Luban.with(context)
            .load(source)
            .ignoreBy(100)
            .setRenameListener { filePath ->
                val index = filePath.lastIndexOf(".")
                // Keeps the extension from the last dot, so "/a/photo.png" becomes "CMP_" plus the
                // DateUtils name plus ".png"; a path with no dot gets ".jpg".
                val suffixName = if (index != -1) {
                    filePath.substring(index)
                } else {
                    ".jpg"
                }
                DateUtils.getCreateFileName("CMP_") + suffixName
            }
            // GIF 等不压缩，除非是无 http 前缀的图片地址
            .filter { path ->
                if (!PictureMimeType.isUrlHasImage(path) || PictureMimeType.isHasHttp(path)) {
                    !PictureMimeType.isUrlHasGif(path)
                } else true
            }
            .setCompressListener(CompressCallback(call))
            .launch()
    }



    private class CompressCallback(private val call: OnKeyValueResultCallbackListener) : OnNewCompressListener {

        override fun onStart() {}

        override fun onSuccess(srcPath: String?, compressFile: File) {
            call.onCallback(srcPath, compressFile.absolutePath)
        }

        override fun onError(srcPath: String?, error: Throwable?) {
            call.onCallback(srcPath, null)
        }
    }


}
