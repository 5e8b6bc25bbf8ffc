package app.obbeto.engine

import android.content.Context
import h.u.a.a.l.j_2
import h.u.a.a.o.l_2
import h.u.a.a.x.p_2

class PathResolveEngine : j_2 {
    override fun a(context: Context?, path: String?, fileName: String?, callback: l_2?) {
        // With a null callback the safe call skips resolution entirely; otherwise the original
        // path is passed back beside the resolved value.
        callback?.a(path, p_2.a(context, path, fileName))
    }
}
