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
import h.u.a.a.i.g_2
import h.u.a.a.l.d
import h.u.a.a.w.c
import h.u.a.a.w.e_2
import h.u.a.a.w.f_2
import h.u.a.a.x.t
import java.io.File
import java.util.ArrayList

/**
 * With the defaults, freeStyle is true and the ratio is 1:1.
 */
class ImageFileCropEngine(
    val context: Context,
    val ratioCount: Int,
    val selectorStyle: c,
    val freeStyle: Boolean = true,
    val aspectRatio: AspectRatio = AspectRatio("1:1", 1f, 1f)) : d
{

    override fun a(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>?,
        requestCode: Int
    ) {
        IkLog.logError("ObbeTo","ImageFileCropEngine-onStartCrop")
        val options = createOptions()
        val uCrop = h.g0.a.c.l(srcUri, destinationUri, dataSource)
        uCrop.v(options)
        uCrop.m(GlideImageLoader())
        IkLog.logError("ObbeTo","ImageFileCropEngine-onStartCrop,uCrop.start")
        uCrop.q(fragment.w2(), fragment, requestCode)
    }

    private fun createOptions(): h.g0.a.c.a {
        val options = h.g0.a.c.a().apply {
            //是否隐藏底部容器，默认显示
            A(true)
            // 是否可以缩放裁剪图片
            z(false)
            // 是否显示uCrop工具栏，默认不显示
            H(true)
            I(true)
            // 是否能调整裁剪框
            k(false)
            // 裁剪宽高比
            S(aspectRatio.d(), aspectRatio.e())

            //图片路径
            val jpegPath = getOutputDirectory()
            x(jpegPath)

            //是否自动缩放
            b(false)
            //是否自动调整为长图
            J(g_2.w(), g_2.B())

            // 切割照片比例
            val aspectRatioArrays = Array(ratioCount) { aspectRatio }
            F(aspectRatioArrays)
            //是否模糊
            e(false)
            //是否自由变换长宽比
            f(freeStyle)
            //缩放因子
            E(100f)

            //根据风格提供不同的主题
            if (selectorStyle.c().T() == 0) {
                Q(f.j.c.d.e(context, R.color.ps_color_white))
                K(f.j.c.d.e(context, R.color.ps_color_grey))
                M(f.j.c.d.e(context, R.color.ps_color_grey))
            } else {
                val selectMainStyle: e_2 = selectorStyle.c()
                val isDarkStatusBarBlack: Boolean = selectMainStyle.W()
                val statusBarColor = selectMainStyle.T()
                c(isDarkStatusBarBlack)
                // Colours that fail t.c fall back to the grey resource for both values.
                if (t.c(statusBarColor)) {
                    K(statusBarColor)
                    M(statusBarColor)
                } else {
                    K(f.j.c.d.e(context, R.color.ps_color_grey))
                    M(f.j.c.d.e(context, R.color.ps_color_grey))
                }
                val titleBarStyle: f_2 = selectorStyle.d()
                if (t.c(titleBarStyle.q())) {
                    Q(titleBarStyle.q())
                } else {
                    Q(f.j.c.d.e(context, R.color.ps_color_white))
                }
            }
        }
        return options
    }

    private fun getOutputDirectory(): String {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val outputFile = if (externalFilesDir != null) {
            externalFilesDir
        } else {
            context.filesDir //if external private dir fail, pick files dir
        }
        if (!outputFile.exists()) {
            outputFile.mkdirs()
        }
        // The trailing separator lets callers append a file name directly.
        return outputFile.absolutePath + File.separator
    }

    /**
     * 加载图片引擎
     */
    private class GlideImageLoader : h.g0.a.h_2 {

        override fun a(context: Context, url: String, imageView: ImageView) {
            IkLog.logError("ObbeTo","ImageFileCropEngine-loadImage")
            // When the check fails, no request is made and the view is left as it is.
            if (!h.u.a.a.x.c.a(context)) {
                return
            }
            h.i.a.b.D(context).a(url)
                .y0(180, 180)
                .l1(imageView)
        }

        override fun b(
            context: Context?,
            url: Uri?,
            maxWidth: Int,
            maxHeight: Int,
            cb: h.g0.a.h_2.a<Bitmap>?
        ) {
        }
    }
}
