/*
 * Builds the PictureSelectorStyle that the gallery entry points hand to the selector, made of
 * three parts: title bar, bottom navigation bar and main selection list. createSelectionConfig
 * calls the three private builders and attaches each part to a new PictureSelectorStyle, so every
 * call returns a fresh object. Each builder, like the entry function, first asks PatchProxy.proxy
 * and returns its result cast to the expected style type when isSupported. Otherwise it parses
 * fixed hex colors with toColorInt and sets them together with drawable resources.
 */
package app.obbeto.engine

import android.graphics.Color
import androidx.core.graphics.toColorInt
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.rmbasecomponent.R
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle

private var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * Nothing is cached, so a caller that needs the same instance twice, as openAlbum does, has to
 * keep the returned object.
 */
fun createSelectionConfig(): PictureSelectorStyle {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9915,
        arrayOf<Class<*>>(),
        PictureSelectorStyle::class.java
    )
    if (result.isSupported) {
        return result.result as PictureSelectorStyle
    }
    // As the return types show, createStyleConfig supplies the BottomNavBarStyle and
    // createBottomBarStyle supplies the SelectMainStyle.
    return PictureSelectorStyle().apply {
        setTitleBarStyle(createTitleBarStyle())
        setBottomBarStyle(createStyleConfig())
        setSelectMainStyle(createBottomBarStyle())
    }
}

private fun createBottomBarStyle(): SelectMainStyle {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9918,
        arrayOf<Class<*>>(),
        SelectMainStyle::class.java
    )
    if (result.isSupported) {
        return result.result as SelectMainStyle
    }

    // toColorInt parses a #RRGGBB string into an opaque ARGB int and throws
    // IllegalArgumentException on a malformed string, so these literals must stay valid.
    val bottomNutBgColor = "#FA632D".toColorInt()
    val selsetColor = "#9b9b9b".toColorInt()

    return SelectMainStyle().apply {
        setMainListBackgroundColor("#FFFFFF".toColorInt())
        setSelectNumberStyle(true)
        setSelectTextColor(selsetColor)
        setSelectNormalTextColor(bottomNutBgColor)
        setPreviewSelectBackground(R.drawable.ps_white_preview_selector)
        setSelectBackground(R.drawable.ps_checkbox_selector)
        // The confirm label is a literal string rather than a resource, so it shows the same text
        // in every locale.
        setSelectText("确定")

    }
}

private fun createTitleBarStyle(): TitleBarStyle {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9916,
        arrayOf<Class<*>>(),
        TitleBarStyle::class.java
    )
    if (result.isSupported) {
        return result.result as TitleBarStyle
    }
    // The cancel text color is set even though setHideCancelButton(true) below hides that button.
    val backTextColor = "#FFFFFF".toColorInt()
    val titleBarTextColor = "#000000".toColorInt()
    val titleBarColor = "#53575e".toColorInt()

    return TitleBarStyle().apply {
        setTitleCancelTextColor(backTextColor)
        setTitleDrawableRightResource(R.drawable.ic_orange_arrow_down)
        setTitleLeftBackResource(R.drawable.ps_ic_black_back)
        setTitleTextColor(titleBarTextColor)
        setTitleBackgroundColor(titleBarColor)
        setHideCancelButton(true)
    }
}

private fun createStyleConfig(): BottomNavBarStyle {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9917,
        arrayOf<Class<*>>(),
        BottomNavBarStyle::class.java
    )
    if (result.isSupported) {
        return result.result as BottomNavBarStyle
    }
    val bgColor = "#EEEEEE".toColorInt()
    val checkNumBgColor = "#53575e".toColorInt()
    val bottomSelectNumRedColor = "#9b9b9b".toColorInt()
    val bottomPreviewSelectTextColor = "#FA632D".toColorInt()
    val previewSpecialTextColor = "#53575e".toColorInt()
    val confirmTextColor = "#53575e".toColorInt()

    return BottomNavBarStyle().apply {
        setBottomNarBarBackgroundColor(bgColor)
        setBottomPreviewNormalTextColor(checkNumBgColor)
        setBottomPreviewNormalTextColor(bottomSelectNumRedColor)
        setBottomPreviewSelectTextColor(bottomPreviewSelectTextColor)
        setCompleteCountTips(false)
        setBottomOriginalTextColor(previewSpecialTextColor)
        setBottomEditorTextColor(confirmTextColor)
        // The selected-count badge uses the ps_oval_select_fa632d drawable with white text drawn
        // on it.
        setBottomSelectNumResources(R.drawable.ps_oval_select_fa632d)
        setBottomSelectNumTextColor(Color.WHITE)
        // The preview label is a literal, like the confirm text in createBottomBarStyle, so it is
        // not looked up per locale.
        setBottomPreviewNormalText("预览")
        setCompleteCountTips(true)
    }
}
