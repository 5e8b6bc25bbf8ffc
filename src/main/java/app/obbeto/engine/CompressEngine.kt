package app.obbeto.engine

import android.content.Context
import android.net.Uri
import h.u.a.a.i.g_2
import h.u.a.a.o.l_2
import h.u.a.a.x.f_2
import java.io.File
import java.util.ArrayList

class CompressEngine() : h.u.a.a.l.b {
    override fun a(
        context: Context,
        source: ArrayList<Uri>,
        call: l_2,
    ) {
        r.a.a.f_2.o(context)
            .y(source)
            .p(100)
            .E { filePath ->
                val index = filePath.lastIndexOf(".")
                val suffixName = if (index != -1) {
                    filePath.substring(index)
                } else {
                    ".jpg"
                }
                f_2.e("CMP_") + suffixName
            }
            // GIF 等不压缩，除非是无 http 前缀的图片地址
            .l { path ->
                if (!g_2.q(path) || g_2.h(path)) {
                    !g_2.p(path)
                } else true
            }
            .C(CompressCallback(call))
            .r()
    }



    private class CompressCallback(private val call: l_2) : r.a.a.i_2 {

        override fun onStart() {}

        /**
         * Each result is paired with its source path, so the caller can match outputs to inputs.
         */
        override fun b(srcPath: String?, compressFile: File) {
            call.a(srcPath, compressFile.absolutePath)
        }

        /**
         * On failure the Throwable is dropped and null is reported for that source in place of a
         * path.
         */
        override fun a(srcPath: String?, error: Throwable?) {
            call.a(srcPath, null)
        }
    }


}
