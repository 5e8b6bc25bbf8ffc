/*
 * Adapts Glide to the picture selector's ImageEngine interface, so the selector's grid, album list
 * and preview screens load images through Glide. Each method first offers the call to
 * PatchProxy.proxy along with the shared changeQuickRedirect field and a number of its own. It
 * returns at once when the result reports isSupported, and otherwise runs its own body. The load
 * methods then check the context with ActivityCompatHelper.assertValidRequest. They build a Glide
 * request on top of the shared requestOptions defaults, adding per-call sizes, crops and
 * placeholders.
 */
package app.obbeto.engine

import android.content.Context
import android.widget.ImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.rmbasecomponent.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper

object GlideImageLoader : ImageEngine {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        // When PatchProxy.proxy reports isSupported, the call counts as handled and the Glide load
        // below never runs.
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
        // Glide.with throws for an activity that is already destroyed, so the load is skipped
        // whenever the helper rejects the context.
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // requestOptions go in as the RequestManager's defaults: cache all variants on disk, take
        // the frame one second into a video, show the ps_color_f2 placeholder and center crop.
        Glide.with(context).applyDefaultRequestOptions(requestOptions).load(url).into(imageView)
    }

    override fun pauseRequests(context: Context) {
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
        // Unlike the load methods, this has no context check; it holds back requests of the
        // RequestManager tied to this context until resumeRequests is called with it.
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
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
        Glide.with(context).resumeRequests()
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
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
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // The 180 by 180 target is halved by sizeMultiplier 0.5, so the bitmap is decoded for
        // about 90 by 90. CenterCrop runs before RoundedCorners(8), so the corners are cut into
        // the already cropped square, and the drawable placeholder replaces the color one from the
        // defaults.
        Glide.with(context)
            .applyDefaultRequestOptions(requestOptions)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(R.drawable.ps_image_placeholder)
            .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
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
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // Every grid cell decodes at the same fixed 200 by 200 size, whatever the source
        // resolution.
        Glide.with(context)
            .applyDefaultRequestOptions(requestOptions)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.ps_image_placeholder)
            .into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, width: Int, height: Int) {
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
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // The caller's width and height go to override unchanged, with no crop beyond the
        // centerCrop in the defaults.
        Glide.with(context)
            .applyDefaultRequestOptions(requestOptions)
            .load(url)
            .override(width, height)
            .into(imageView)
    }

    // Frame time is given in microseconds
    @JvmField
    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).frame(1000 * 1000L).placeholder(R.color.ps_color_f2).centerCrop()

}
