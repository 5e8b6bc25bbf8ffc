package app.obbeto.engine

import android.graphics.Color
import androidx.core.graphics.toColorInt
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.rmbasecomponent.R
import h.u.a.a.w.b
import h.u.a.a.w.c
import h.u.a.a.w.e_2
import h.u.a.a.w.f_2

private var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * Builds new instances on every call, so a caller can change the returned object without affecting
 * any other caller.
 */
fun createSelectionConfig(): c {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9915,
        arrayOf<Class<*>>(),
        c::class.java
    )
    if (result.isSupported) {
        return result.result as c
    }
    return c().apply {
        i(createTitleBarStyle())
        g(createStyleConfig())
        h(createBottomBarStyle())
    }
}

private fun createBottomBarStyle(): e_2 {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9918,
        arrayOf<Class<*>>(),
        e_2::class.java
    )
    if (result.isSupported) {
        return result.result as e_2
    }

    // toColorInt throws IllegalArgumentException for a malformed string. An edit to any hex
    // literal here therefore fails only when the style is built, not at compile time. The same
    // orange is used for bottomPreviewSelectTextColor in createStyleConfig.
    val bottomNutBgColor = "#FA632D".toColorInt()
    val selsetColor = "#9b9b9b".toColorInt()

    return e_2().apply {
        b1("#FFFFFF".toColorInt())
        C0(true)
        U0(selsetColor)
        Z0(bottomNutBgColor)
        H0(R.drawable.ps_white_preview_selector)
        P0(R.drawable.ps_checkbox_selector)
        Y0("确定")

    }
}

private fun createTitleBarStyle(): f_2 {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9916,
        arrayOf<Class<*>>(),
        f_2::class.java
    )
    if (result.isSupported) {
        return result.result as f_2
    }
    val backTextColor = "#FFFFFF".toColorInt()
    val titleBarTextColor = "#000000".toColorInt()
    // This grey is also used for checkNumBgColor, previewSpecialTextColor and confirmTextColor in
    // createStyleConfig. Change them together to keep the screens consistent.
    val titleBarColor = "#53575e".toColorInt()

    return f_2().apply {
        E(backTextColor)
        O(R.drawable.ic_orange_arrow_down)
        P(R.drawable.ps_ic_black_back)
        Q(titleBarTextColor)
        K(titleBarColor)
        x(true)
    }
}

private fun createStyleConfig(): b {
    val result = PatchProxy.proxy(
        emptyArray<Any>(),
        null,
        changeQuickRedirect,
        true,
        9917,
        arrayOf<Class<*>>(),
        b::class.java
    )
    if (result.isSupported) {
        return result.result as b
    }
    // Each color is parsed on every call, because createSelectionConfig builds a new style each
    // time.
    val bgColor = "#EEEEEE".toColorInt()
    val checkNumBgColor = "#53575e".toColorInt()
    val bottomSelectNumRedColor = "#9b9b9b".toColorInt()
    val bottomPreviewSelectTextColor = "#FA632D".toColorInt()
    val previewSpecialTextColor = "#53575e".toColorInt()
    val confirmTextColor = "#53575e".toColorInt()

    return b().apply {
        B(bgColor)
        L(checkNumBgColor)
        L(bottomSelectNumRedColor)
        P(bottomPreviewSelectTextColor)
        T(false)
        z(previewSpecialTextColor)
        G(confirmTextColor)
        Q(R.drawable.ps_oval_select_fa632d)
        R(Color.WHITE)
        O("预览")
        T(true)
    }
}
