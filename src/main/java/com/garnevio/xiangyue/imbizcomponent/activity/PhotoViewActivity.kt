/*
 * Shows one image full screen from the "url" extra and lets the user close or save it. onCreate
 * reads the extras, draws the image through ImageLoadUtils into photo_view, and calls fetch. fetch
 * decodes the same URL a second time with Glide into a Bitmap. When that Bitmap is ready, setClick
 * installs the gesture listener: a tap closes the screen with a zoom-out, and a long press offers
 * to save the image to the album. start() passes only the url, so gender and isShowBack keep their
 * defaults of true and false.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.app.common.image.gesture.ImageGestureListener
import com.app.core.util.android.bitmap.saveBitmapToAlbum
import app.im.dialog.ActionDialog
import app.media.ImageLoadUtils
import app.statusbar.StatusBarUtils
import app.user.profile.ViewClickHelper
import app.util.startIntentSafely
import app.util.getActivity

/**
 * 图片查看
 */
@Route(path = "/im/photoView")
class PhotoViewActivity : BaseActivity() {

    lateinit var url: String
    private var isMale = true
    private var isShowBack: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_photo_view_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         ARouter.getInstance().inject(this)
        StatusBarUtils.setLightStatusBarIcons(window, false)
        // A missing extra becomes an empty string, which fetch treats as having no image.
        url = intent?.getStringExtra("url") ?: ""
        isMale = intent?.getBooleanExtra("gender", true) == true
        isShowBack = intent?.getBooleanExtra("isShowBack", false) == true
        // fetch runs before the displayed image is loaded, but the save gesture becomes available
        // only after Glide delivers the Bitmap.
        fetch(url)
        // start() never sets isShowBack, so screens opened that way rely on tapping the image to
        // close.
        if (isShowBack) {
            iv_back.visibility = View.VISIBLE
        } else {
            iv_back.visibility = View.GONE
        }
        ImageLoadUtils.loadZoomableAvatar(
            this,
            url, if (isMale) {
                1
            } else {
                2
            }, photo_view
        )
        ViewClickHelper.throttledClicks(iv_back).subscribe {
            backActivity()
        }
    }

    private fun backActivity() {
        // The activity is removed from the stack before finishing; the transition call then plays
        // the zoom-out exit with no enter animation.
        removeFromStack()
        finish()
        overridePendingTransition(0, R.anim.anim_zoom_out)
    }

    private fun fetch(imageUrl: String) {
        if (imageUrl.isEmpty()) {
            // With no URL, tapping still closes the screen, and long press and double tap do
            // nothing.
            photo_view.setImageGestureListener(object : ImageGestureListener {
                override fun onTap() {
                    backActivity()
                }

                override fun onLongPress() {
                }

                override fun onDoubleTap() {
                }
            })
        }
        // This copy is decoded separately from what photo_view shows, and it is the Bitmap that a
        // long press saves.
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // This replaces any earlier listener on photo_view, including the one set for
                    // an empty URL.
                    setClick(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    private fun setClick(bitmap: Bitmap) {
        photo_view.setImageGestureListener(object : ImageGestureListener {
            override fun onTap() {
                backActivity()
            }

            override fun onLongPress() {
                ActionDialog.show(this@PhotoViewActivity, {
                    // A recycled Bitmap is skipped, so the dialog action then saves nothing.
                    if (bitmap != null && !bitmap.isRecycled) {
                        // A millisecond timestamp gives saves made at different moments distinct
                        // names, for example 1712345678901.png.
                        val fileName = "${System.currentTimeMillis()}.png"
                        saveBitmapToAlbum(bitmap, this@PhotoViewActivity, fileName, mode = 0)
                    }
                }, getString(R.string.save_to_phone), resources.getColor(R.color.black_0f0f0f))
            }

            override fun onDoubleTap() {

            }
        })
    }

    companion object {
        /**
         * Only the url is passed, so the new screen uses a gender of true and hides the back
         * button.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putExtra("url", url)
            startIntentSafely(context, intent)
            // If the context does not resolve to an Activity, the zoom-in transition is skipped.
            getActivity(context)
                ?.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay)
        }
    }
}

/**
 * These properties call findViewById on every access and cache nothing.
 */
private val PhotoViewActivity.iv_back: android.widget.ImageView get() = findViewById(R.id.iv_back)
private val PhotoViewActivity.photo_view: com.garnevio.xiangyue.commoncomponent.widget.BaseZoomableImageView get() = findViewById(R.id.photo_view)
