/*
 * Starts a uCrop crop session for the picture selector. onStartCrop builds options with
 * createOptions, attaches GlideImageLoader to load images, and launches uCrop with the caller's
 * request code. createOptions reads the constructor fields: aspectRatio and ratioCount fill the
 * list of crop ratios, freeStyle turns free-form cropping on or off, and selectorStyle picks the
 * toolbar and status bar colours. Cropped files go to the app's external Pictures directory, or to
 * the internal files directory when that is unavailable.
 */
package app.obbeto.engine

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.log.IkLog
import com.yalantis.ucrop.model.AspectRatio
import com.garnevio.xiangyue.rmbasecomponent.R
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.luck.picture.lib.utils.StyleUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.io.File
import java.util.ArrayList

class ImageFileCropEngine(
    val context: Context,
    val ratioCount: Int,
    val selectorStyle: PictureSelectorStyle,
    val freeStyle: Boolean = true,
    val aspectRatio: AspectRatio = AspectRatio("1:1", 1f, 1f)) : CropFileEngine
{

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>?,
        requestCode: Int
    ) {
        IkLog.logError("ObbeTo","ImageFileCropEngine-onStartCrop")
        val options = createOptions()
        val uCrop = UCrop.of(srcUri, destinationUri, dataSource)
        uCrop.withOptions(options)
        uCrop.setImageEngine(GlideImageLoader())
        IkLog.logError("ObbeTo","ImageFileCropEngine-onStartCrop,uCrop.start")
        // Launched through the fragment, so the result comes back to it under requestCode. The
        // fragment must be attached, because requireActivity throws IllegalStateException
        // otherwise.
        uCrop.start(fragment.requireActivity(), fragment, requestCode)
    }

    private fun createOptions(): UCrop.Options {
        val options = UCrop.Options().apply {
            //是否隐藏底部容器，默认显示
            setHideBottomControls(true)
            // 是否可以缩放裁剪图片
            isDragCropImages(false)
            // 是否显示uCrop工具栏，默认不显示
            setShowCropFrame(true)
            setShowCropGrid(true)
            // 是否能调整裁剪框
            setCircleDimmedLayer(false)
            // 裁剪宽高比
            withAspectRatio(aspectRatio.aspectRatioX, aspectRatio.aspectRatioY)

            //图片路径
            val jpegPath = getOutputDirectory()
            setCropOutputPathDir(jpegPath)

            //是否自动缩放
            isCropDragSmoothToCenter(false)
            //是否自动调整为长图
            setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())

            // 切割照片比例
            val aspectRatioArrays = Array(ratioCount) { aspectRatio }
            // Holds ratioCount identical entries. With the default ratio, 3 gives three 1:1
            // choices and 0 gives an empty array. A negative count makes the Array constructor
            // throw NegativeArraySizeException.
            setMultipleCropAspectRatio(*aspectRatioArrays)
            //是否模糊
            isForbidCropGifWebp(false)
            //是否自由变换长宽比
            setFreeStyleCropEnabled(freeStyle)
            //缩放因子
            setMaxScaleMultiplier(100f)

            //根据风格提供不同的主题
            if (selectorStyle.selectMainStyle.statusBarColor == 0) {
                setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white))
                setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey))
                setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey))
            } else {
                val selectMainStyle: SelectMainStyle = selectorStyle.selectMainStyle
                val isDarkStatusBarBlack: Boolean = selectMainStyle.isDarkStatusBarBlack
                val statusBarColor = selectMainStyle.statusBarColor
                isDarkStatusBarBlack(isDarkStatusBarBlack)
                // Each colour is checked on its own, so an invalid status bar colour only falls
                // back to grey. A valid title text colour is still applied.
                if (StyleUtils.checkStyleValidity(statusBarColor)) {
                    setToolbarColor(statusBarColor)
                    setStatusBarColor(statusBarColor)
                } else {
                    setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey))
                    setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey))
                }
                val titleBarStyle: TitleBarStyle = selectorStyle.titleBarStyle
                if (StyleUtils.checkStyleValidity(titleBarStyle.titleTextColor)) {
                    setToolbarWidgetColor(titleBarStyle.titleTextColor)
                } else {
                    setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white))
                }
            }
        }
        return options
    }

    private fun getOutputDirectory(): String {
        val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val outputFile = if (externalFilesDir != null) {
            externalFilesDir
        } else {
            context.filesDir //if external private dir fail, pick files dir
        }
        // The directory is created before uCrop is given the path, so the crop output has
        // somewhere to be written.
        if (!outputFile.exists()) {
            outputFile.mkdirs()
        }
        // The trailing separator lets a file name be appended directly to the returned directory
        // path.
        return outputFile.absolutePath + File.separator
    }

    /**
     * 加载图片引擎
     */
    private class GlideImageLoader : UCropImageEngine {

        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            IkLog.logError("ObbeTo","ImageFileCropEngine-loadImage")
            // Returns without loading when ActivityCompatHelper rejects the context, so Glide is
            // not asked to load into a screen that is no longer valid.
            if (!ActivityCompatHelper.assertValidRequest(context)) {
                return
            }
            // The image is decoded at 180 by 180 pixels whatever the view's size.
            Glide.with(context).load(url)
                .override(180, 180)
                .into(imageView)
        }

        override fun loadImage(
            context: Context?,
            url: Uri?,
            maxWidth: Int,
            maxHeight: Int,
            cb: UCropImageEngine.OnCallbackListener<Bitmap>?
        ) {
        }
    }
}
