/*
 * Plays a one-shot task-completion animation in a borderless centered dialog and closes it when
 * playback ends or loading fails. The constructor is private, so createAndShow is the only way to
 * build it. init configures the window, and onCreate picks an icon bitmap from the user's profile
 * and asks SVGAParser to decode an asset, with SvgaLoadCallback receiving the result. On success
 * that callback puts the bitmap into the animation, attaches AnimationCallback and starts
 * playback; onFinished and onError are the two places that dismiss the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import app.ui.dialog2.ActivityDimDialog
import app.user.profile.ProfilePresenter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.commoncomponent.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity

class TaskFinishAnimDialog private constructor(context: Context) :
    ActivityDimDialog(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Builds and shows in one step and returns the dialog so the caller can still dismiss it;
         * when a patch handles the call, the patch's dialog is returned and nothing is built here.
         */
        fun createAndShow(context: Context): TaskFinishAnimDialog {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(context),
                this,
                changeQuickRedirect,
                false,
                8805,
                arrayOf<Class<*>>(Context::class.java), TaskFinishAnimDialog::class.java
            )
            if (patchProxyResult.isSupported) return patchProxyResult.result as TaskFinishAnimDialog
            val dialog = TaskFinishAnimDialog(context)
            dialog.show()
            return dialog
        }

    }

    /**
     * Runs in the constructor, before onCreate sets any content, which matters because
     * Window.requestFeature must be called before content is added to the window. The transparent
     * background leaves only the layout visible, and WRAP_CONTENT with CENTER gravity keeps the
     * window as small as its content.
     */
    init {
        val window = getWindow()
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = window.getAttributes()
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setAttributes(attributes)
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(bundle),
                this,
                changeQuickRedirect,
                false,
                8427,
                arrayOf<Class<*>>(Bundle::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        super.onCreate(bundle)
        setContentView(R.layout.dialog_task_finish_animation)
        // isNotFemale selects ic_finance_coin, and any other profile gets icon_crystal_large; the
        // bitmap is decoded here and carried by the parse callback until onComplete uses it.
        val iconRes: Bitmap = if (ProfilePresenter.getInstance().isNotFemale) {
            BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_finance_coin) //设置图标
        } else {
            BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_crystal_large) //设置图标
        }
        // The shared parser is initialised with this dialog's context before decoding; the result
        // is reported to SvgaLoadCallback, which holds both the bitmap and the dialog.
        SVGAParser.shareParser().init(getContext())
        SVGAParser.shareParser().decodeFromAssets("finish_task.svga", TaskFinishAnimDialog.SvgaLoadCallback(iconRes, this))
    }

    /**
     * Bridges parsing to playback by keeping the icon bitmap and the dialog, so that once the
     * asset is parsed it can fill in and start svgaView, or close the dialog on failure.
     */
    class SvgaLoadCallback (private val bitmap: Bitmap, private val dialog: TaskFinishAnimDialog) : SVGAParser.ParseCompletion{  //SVGA 解析回调
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Playback listener for svgaView; it keeps the dialog only so that it can dismiss it.
         */
        class AnimationCallback(private val dialog: TaskFinishAnimDialog) : SVGACallback {
            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }

            override fun onFinished() {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(),
                        this,
                        changeQuickRedirect,
                        false,
                        7938,
                        arrayOf<Class<*>>(),
                        Void::class.java
                    ).isSupported
                ) {
                    return
                }
                // Only onFinished() closes the dialog; the other overrides below do nothing.
                dialog.dismiss()
            }

            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
            override fun onPause() {}
        }


        /**
         * A failed parse dismisses the dialog at once, so it does not stay open with nothing
         * playing.
         */
        override fun onError() {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(),
                    this,
                    changeQuickRedirect,
                    false,
                    8988,
                    arrayOf<Class<*>>(),
                    Void::class.java
                ).isSupported
            ) {
                return
            }
            dialog.dismiss()
        }

        override fun onComplete(entity: SVGAVideoEntity) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(entity),
                    this,
                    changeQuickRedirect,
                    false,
                    8987,
                    arrayOf<Class<*>>(SVGAVideoEntity::class.java),
                    Void::class.java
                ).isSupported
            ) {
                return
            }
            // The bitmap is bound to the image key liwu, so the icon chosen in onCreate is drawn
            // in that slot of finish_task.svga.
            val dynamicItem = SVGADynamicEntity() // 创建动态实体对象
            dynamicItem.setDynamicImage(bitmap, "liwu") // 设置动画图标

            // The drawable pairs the parsed entity with the dynamic image; svgaView is looked up
            // again for each of the three calls below.
            val drawable = SVGADrawable(entity, dynamicItem)
            dialog.findViewById<SVGAImageView>(R.id.svgaView).setImageDrawable(drawable) // 设置绘图
            // The callback is attached before startAnimation() runs, so it is already in place when playback
            // starts.
            dialog.findViewById<SVGAImageView>(R.id.svgaView).setCallback(TaskFinishAnimDialog.SvgaLoadCallback.AnimationCallback(dialog)) //设置回调
            dialog.findViewById<SVGAImageView>(R.id.svgaView).startAnimation() // 开始播放动画

        }


    }
}
