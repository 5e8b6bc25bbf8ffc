package app.obbeto.engine

import android.content.Context
import android.widget.ImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.rmbasecomponent.R
import h.i.a.b
import h.i.a.m.k.h_2
import h.i.a.m.m.d.b0
import h.i.a.m.m.d.l_2
import h.u.a.a.l.f_2
import h.u.a.a.x.c

/**
 * Each load method applies the shared requestOptions first and then its own settings.
 * requestOptions is declared last, but an object's properties are initialized before any of its
 * methods can run.
 */
object GlideImageLoader : f_2 {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun a(context: Context, url: String, imageView: ImageView) {
        if (PatchProxy.proxy(
                arrayOf(context, url, imageView),
                this,
                changeQuickRedirect,
                false,
                9651,
                arrayOf(Context::class.java, String::class.java, ImageView::class.java),
                Void::class.java
            ).isSupported
        ) return
        // When c.a returns false nothing is requested, and the ImageView keeps whatever it showed
        // before.
        if (!c.a(context)) return
        b.D(context).V(requestOptions).a(url).l1(imageView)
    }

    /**
     * b and c make no c.a check, unlike the load methods.
     */
    override fun b(context: Context) {
        if (PatchProxy.proxy(
                arrayOf(context),
                this,
                changeQuickRedirect,
                false,
                9655,
                arrayOf(Context::class.java),
                Void::class.java
            ).isSupported
        ) return
        b.D(context).R()
    }

    override fun c(context: Context) {
        if (PatchProxy.proxy(
                arrayOf(context),
                this,
                changeQuickRedirect,
                false,
                9656,
                arrayOf(Context::class.java),
                Void::class.java
            ).isSupported
        ) return
        b.D(context).T()
    }

    override fun d(context: Context, url: String, imageView: ImageView) {
        if (PatchProxy.proxy(
                arrayOf(context, url, imageView),
                this,
                changeQuickRedirect,
                false,
                9653,
                arrayOf(Context::class.java, String::class.java, ImageView::class.java),
                Void::class.java
            ).isSupported
        ) return
        if (!c.a(context)) return
        // Per-call settings come after V(requestOptions), so the 180 by 180 size and the
        // placeholder here apply on top of the shared options.
        b.D(context)
            .V(requestOptions)
            .u()
            .a(url)
            .y0(180, 180)
            .I0(0.5f)
            .R0(l_2(), b0(8))
            .z0(R.drawable.ps_image_placeholder)
            .l1(imageView)
    }

    override fun e(context: Context, url: String, imageView: ImageView) {
        if (PatchProxy.proxy(
                arrayOf(context, url, imageView),
                this,
                changeQuickRedirect,
                false,
                9654,
                arrayOf(Context::class.java, String::class.java, ImageView::class.java),
                Void::class.java
            ).isSupported
        ) return
        if (!c.a(context)) return
        b.D(context)
            .V(requestOptions)
            .a(url)
            .y0(200, 200)
            .j()
            .z0(R.drawable.ps_image_placeholder)
            .l1(imageView)
    }

    /**
     * width and height are passed through as given. Nothing here checks for zero or negative
     * sizes.
     */
    override fun f(context: Context, imageView: ImageView, url: String, width: Int, height: Int) {
        if (PatchProxy.proxy(
                arrayOf(context, imageView, url, width, height),
                this,
                changeQuickRedirect,
                false,
                9652,
                arrayOf(Context::class.java, ImageView::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType),
                Void::class.java
            ).isSupported
        ) return
        if (!c.a(context)) return
        b.D(context)
            .V(requestOptions)
            .a(url)
            .y0(width, height)
            .l1(imageView)
    }

    // Frame time is given in microseconds
    @JvmField
    val requestOptions = h.i.a.q.g_2().t(h_2.a).G(1000 * 1000L).z0(R.color.ps_color_f2).j()

}
