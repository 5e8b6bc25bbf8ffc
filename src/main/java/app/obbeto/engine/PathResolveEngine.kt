/*
 * Copies a picked path into the app sandbox and reports the copy to the callback, keyed by the
 * original path. With a null callback the copy is skipped too.
 */
package app.obbeto.engine

import android.content.Context
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils

class PathResolveEngine : UriToFileTransformEngine {
    override fun onUriToFileAsyncTransform(context: Context?, path: String?, fileName: String?, callback: OnKeyValueResultCallbackListener?) {
        callback?.onCallback(path, SandboxTransformUtils.copyPathToSandbox(context, path, fileName))
    }
}
