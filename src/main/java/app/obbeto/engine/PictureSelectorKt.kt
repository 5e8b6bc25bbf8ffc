/*
 * Opens the picture selector in three ways: a video gallery with count and size limits, an image
 * album with an optional crop, and a camera capture. The outcome reaches the caller's listener as
 * a PicState. Each entry point first defers to PatchProxy.proxy and returns early when it reports
 * isSupported. It then builds a PictureSelector request that uses PathResolveEngine, and the
 * gallery paths also use GlideImageLoader and the style from createSelectionConfig. In the
 * callbacks, a null or empty list becomes Failed, a non-empty list becomes Success after
 * handleSelection, and a cancel becomes Idle; an exception while building also becomes Failed.
 * validateMedia turns limit codes into toasts, and File.mimeType reads a MIME type from a path.
 */
package app.obbeto.engine

import android.content.Context
import android.util.Log
import app.log.IkLog
import app.util.CommonToast
import com.luck.picture.lib.entity.LocalMedia
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.rmbasecomponent.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import java.io.File
import java.util.ArrayList

private var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * Video only: maxSelection and minSelection bound how many clips may be picked. maxFileSize goes
 * to setSelectMaxFileSize as given and defaults to 102400. Success carries the same list the
 * selector returned.
 */
fun selectMediaWithLimits(
    context: Context,
    maxSelection: Int,
    minSelection: Int,
    maxFileSize: Long = 102400,
    listener: (PicState) -> Unit
) {
    // Primitive arguments are boxed in the argument array, so the type array lists the boxed
    // classes such as Int::class.javaObjectType to match them.
    if (PatchProxy.proxy(
            arrayOf(context, maxSelection, minSelection, maxFileSize, listener),
            null,
            changeQuickRedirect,
            true,
            9664,
            arrayOf(Context::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType, Function1::class.java),
            Void::class.java
        ).isSupported
    ) return

    try {
        // Each limit tip the selector raises is routed to validateMedia, and its Boolean is
        // returned to the selector unchanged.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofVideo())
            .setSelectorUIStyle(createSelectionConfig())
            .setImageEngine(GlideImageLoader)
            .setMaxVideoSelectNum(maxSelection)
            .setMinVideoSelectNum(minSelection)
            .setSelectMaxFileSize(maxFileSize)
            .isPreviewVideo(true)
            .setSelectionMode(1)
            .isDisplayCamera(false)
            .setImageSpanCount(3)
            .setSandboxFileEngine(PathResolveEngine())
            .setSelectLimitTipsListener { ctx, media, config, type ->
                validateMedia(ctx, media, config, type)
            }
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Inside the callback object, changeQuickRedirect resolves to the file-level
                    // private variable the outer functions use, while this is the callback object
                    // itself.
                    if (PatchProxy.proxy(
                            arrayOf(result),
                            this,
                            changeQuickRedirect,
                            false,
                            10244,
                            arrayOf(ArrayList::class.java),
                            Void::class.java
                        ).isSupported
                    ) return
                    // isNullOrEmpty covers both a null and an empty list, so either way the caller
                    // gets Failed with the same message and handleSelection is not reached.
                    if (result.isNullOrEmpty()) {
                        listener(Failed(Exception("result is empty")))
                    } else {
                        // handleSelection runs before the listener, so the list it sees is the one
                        // the caller then receives in Success.
                        handleSelection(context, result)
                        listener(Success(result))
                    }
                }

                override fun onCancel() {
                    if (PatchProxy.proxy(
                            emptyArray<Any>(),
                            this,
                            changeQuickRedirect,
                            false,
                            10245,
                            arrayOf<Class<*>>(),
                            Void::class.java
                        ).isSupported
                    ) return
                    // A cancel is reported as Idle rather than Failed, so callers can tell a
                    // dismissed picker from an error.
                    listener(Idle)
                }
            })
    } catch (e: Exception) {
        // Errors thrown while building and launching the request are reported as Failed, carrying
        // the original exception.
        listener(Failed(e))
    }
}

/**
 * cropRatioCount does two jobs: it is the crop engine's count argument, and when it is not 1 it is
 * also the maximum number of images. isCircle alone decides whether a crop engine is attached.
 */
fun openAlbum(
    context: Context,
    isCircle: Boolean = false,
    cropRatioCount: Int = 1,
    listener: (PicState) -> Unit
) {
    if (PatchProxy.proxy(
            arrayOf(context, isCircle, cropRatioCount, listener),
            null,
            changeQuickRedirect,
            true,
            9666,
            arrayOf(Context::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType, Function1::class.java),
            Void::class.java
        ).isSupported
    ) return
    try {
        // One style instance is shared by the selector and the crop engine rather than building
        // two.
        val config = createSelectionConfig()
        val model = PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setCompressEngine(CompressEngine())
            .apply { setSelectorUIStyle(config) }
            .setImageEngine(GlideImageLoader)
            .isDisplayCamera(false)
            .setCropEngine(if (isCircle) ImageFileCropEngine(context, cropRatioCount, config) else null)
            .setSandboxFileEngine(PathResolveEngine())
            .setImageSpanCount(3)

        // For example, cropRatioCount 1 calls setSelectionMode(1) and never sets a maximum, while
        // 3 skips setSelectionMode and calls setMaxSelectNum(3).
        if (cropRatioCount == 1) {
            model.setSelectionMode(1)
        } else {
            model.setMaxSelectNum(cropRatioCount)
        }
        // forResult comes after the branch, so the count settings are applied before the selector
        // opens.
        model.forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) {
                if (PatchProxy.proxy(
                        arrayOf(result),
                        this,
                        changeQuickRedirect,
                        false,
                        10257,
                        arrayOf(ArrayList::class.java),
                        Void::class.java
                    ).isSupported
                ) return
                if (result.isNullOrEmpty()) {
                    listener(Failed(Exception("result is empty")))
                } else {
                    handleSelection(context, result)
                    listener(Success(result))
                }
            }

            override fun onCancel() {
                if (PatchProxy.proxy(
                        emptyArray<Any>(),
                        this,
                        changeQuickRedirect,
                        false,
                        10258,
                        arrayOf<Class<*>>(),
                        Void::class.java
                    ).isSupported
                ) return
                listener(Idle)
            }
        })
    } catch (e: Exception) {
        listener(Failed(e))
    }
}


/**
 * Opens the camera instead of a gallery, and isHasCrop attaches a crop engine with count 1. Unlike
 * the gallery paths, it sets no style, image engine or compress engine, and it uses
 * forResultActivity.
 */
fun takePhoto(
    context: Context,
    isHasCrop: Boolean = false,
    listener: (PicState) -> Unit
) {
    if (PatchProxy.proxy(
            arrayOf(context, isHasCrop, listener),
            null,
            changeQuickRedirect,
            true,
            9665,
            arrayOf(Context::class.java, Boolean::class.javaObjectType, Function1::class.java),
            Void::class.java
        ).isSupported
    ) return
    try {
        val config = createSelectionConfig()
        PictureSelector.create(context)
            .openCamera(SelectMimeType.ofImage())
            .isOriginalControl(true)
            .setSandboxFileEngine(PathResolveEngine())
            .setCropEngine(if (isHasCrop) ImageFileCropEngine(context, 1, config) else null)
            .forResultActivity(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (PatchProxy.proxy(
                            arrayOf(result),
                            this,
                            changeQuickRedirect,
                            false,
                            9612,
                            arrayOf(ArrayList::class.java),
                            Void::class.java
                        ).isSupported
                    ) return
                    if (result.isNullOrEmpty()) {
                        // Every outcome, success included, is logged through IkLog.logError under
                        // the same tag, so the whole camera flow can be followed in one log.
                        IkLog.logError("ObbeTo", "ObbeTo takePhoto result is empty")
                        listener(Failed(Exception("result is empty")))
                    } else {
                        IkLog.logError("ObbeTo", "ObbeTo takePhoto result is success")
                        handleSelection(context, result)
                        listener(Success(result))
                    }
                }

                override fun onCancel() {
                    if (PatchProxy.proxy(
                            emptyArray<Any>(),
                            this,
                            changeQuickRedirect,
                            false,
                            9613,
                            arrayOf<Class<*>>(),
                            Void::class.java
                        ).isSupported
                    ) return
                    IkLog.logError("ObbeTo", "ObbeTo takePhoto result is cancel")
                    listener(Idle)
                }
            })
    } catch (e: Exception) {
        // Log.getStackTraceString puts the full stack trace in the message, not just the exception
        // text.
        IkLog.logError("ObbeTo", "ObbeTo takePhoto result is error,message:${Log.getStackTraceString(e)}")
        listener(Failed(e))
    }
}

private fun handleSelection(context: Context, result: ArrayList<LocalMedia>?) {
    // The selected media is passed on unchanged.
}

/**
 * Returns true when it showed a toast for the type and false for any other type. For example, type
 * 8 with selectMaxDurationSecond 15000 shows the max-duration message with 15, because the value
 * is divided by 1000.
 */
private fun validateMedia(
    context: Context,
    media: LocalMedia?,
    config: SelectorConfig,
    type: Int
): Boolean {
    // The expected result type is a boxed Boolean; when isSupported is true that result is cast
    // and returned and no toast is shown.
    val result = PatchProxy.proxy(
        arrayOf(context, media, config, type),
        null,
        changeQuickRedirect,
        true,
        9668,
        arrayOf(Context::class.java, LocalMedia::class.java, SelectorConfig::class.java, Int::class.javaObjectType),
        Boolean::class.javaObjectType
    )
    return if (result.isSupported) {
        result.result as Boolean
    } else {
        when (type) {
            2 -> {
                // Byte counts from the config are turned into readable size text by
                // formatAccurateUnitFileSize before being placed in the string resource.
                CommonToast.showShort(context.getString(R.string.ps_select_min_size, PictureFileUtils.formatAccurateUnitFileSize(config.selectMinFileSize)))

            }

            1 -> {
                CommonToast.showShort(context.getString(R.string.ps_select_max_size, PictureFileUtils.formatAccurateUnitFileSize(config.selectMaxFileSize)))


            }

            8 -> {
                CommonToast.showShort(context.getString(R.string.ps_select_video_max_second, config.selectMaxDurationSecond / 1000))

            }

            9 -> {
                CommonToast.showShort(context.getString(R.string.ps_select_video_min_second, config.selectMinDurationSecond / 1000))
            }

            else -> return false
        }
        // Reached only after one of the four toast branches, since the else branch has already
        // returned false.
        true
    }
}

/**
 * Computed on every read from absolutePath through MediaUtils.getMimeTypeFromMediaUrl, unless
 * PatchProxy reports isSupported, in which case its String result is returned.
 */
val File.mimeType: String
    get() {
        val result = PatchProxy.proxy(
            arrayOf<Any>(this),
            null,
            changeQuickRedirect,
            true,
            9667,
            arrayOf<Class<*>>(File::class.java),
            String::class.java
        )
        if (result.isSupported) {
            return result.result as String
        }
        val path = absolutePath
        return MediaUtils.getMimeTypeFromMediaUrl(path)
    }
