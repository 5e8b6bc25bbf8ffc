/*
 * Shows a bottom-sheet dialog that lists the filter groups in selectFemaleList and reports which
 * options are chosen. The constructor styles the window. onCreate optionally grays the dialog,
 * inflates the layout, and wires up the list adapter and the confirm button. onStart then clears
 * the sheet container's background. On confirm, buildResult maps each group key to its chosen
 * values, hands the map to the listener, and dismisses the dialog.
 */
package com.garnevio.xiangyue.hallcomponent.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util.AppConfig
import app.util.AppConfig.ConfigValues
import app.chat.callback.StringMapCallback
import app.util.GrayscaleHelper
import com.garnevio.xiangyue.hallcomponent.R
import app.hall.adapters.SelectFemaleAdapter
import com.garnevio.xiangyue.repository.source.api.SelectFemaleItem
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.singleClick

/**
 * 魅力女神条件选择
 */
class FemaleAgeFilterDialog constructor(
    context: Context,
    private val listener: StringMapCallback,
    private val selectFemaleList: MutableList<SelectFemaleItem>,
    private val condition: MutableMap<String, List<String>>
) : BottomSheetDialog(context) {
    /**
     * Both lookups are lazy because findViewById returns null until setContentView runs in
     * onCreate; their first access happens in initView, after the layout exists.
     */
    private val selectRVLazy = lazy {
        findViewById<RecyclerView?>(R.id.rv_select_list)
    }
    private val tvConfirmLazy = lazy {
        findViewById<TextView?>(R.id.tv_confirm)
    }

    private val selectRV by selectRVLazy
    private val tvConfirm by tvConfirmLazy

    /**
     * Adds one entry per item, even when none of its inputs is chosen, keeping only inputs whose
     * isChoose is exactly true, so null counts as unchosen. For example, key "age" with "18"
     * chosen and "20" unchosen gives {"age": ["18"]}. A repeated key keeps the later item's list.
     */
    private fun buildResult(): MutableMap<String, MutableList<String>> {
        val map = mutableMapOf<String, MutableList<String>>()
        val keyStr = StringBuilder()
        selectFemaleList.forEach { item ->
            val valueList = mutableListOf<String>()
            if (keyStr.toString().isBlank()) {
                keyStr.append(item.key)
            } else {
                keyStr.append(",${item.key}")
            }
            item.input.forEach { input ->
                if (input.isChoose == true)
                    valueList.add(input.value)
            }
            map[item.key] = valueList
        }
        return map
    }

    init {
        window?.apply {
            // requestFeature must run before any content is added, which is why it sits in init,
            // ahead of setContentView in onCreate.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            setWindowAnimations(R.style.dialog_fade)
            attributes.apply {
                this.width = WindowManager.LayoutParams.MATCH_PARENT
                this.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Assigning the attributes back makes the window apply the full-width,
                // content-height size.
                window?.attributes = this
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the stored flag is set, render the dialog in grayscale
        if (AppConfig.commonStore.get(ConfigValues.instance.isMainGray, false)) {
            window?.decorView?.let { view ->
                GrayscaleHelper.obtain()?.applyGrayscale(view, 0.0f)
            }
        }
        setContentView(R.layout.dialog_select_female)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the Material sheet container; clearing its background lets the
        // layout's own background show.
        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)
    }

    private fun initView() {
        tvConfirm?.singleClick {
            // buildResult reads isChoose from the same item objects given to the adapter, so the
            // map reflects whatever choice state those objects hold at the moment of the tap.
            listener.onResult(buildResult())
            dismiss()
        }
        val adapter =
            SelectFemaleAdapter(
                context,
                selectFemaleList,
                condition
            )
        selectRV?.adapter = adapter

    }

    companion object {
        fun show(
            activity: Activity,
            listener: StringMapCallback,
            selectFemaleList: MutableList<SelectFemaleItem>,
            condition: MutableMap<String, List<String>>
        ) {
            // No reference is kept; the dialog lives until it is dismissed.
            FemaleAgeFilterDialog(
                activity,
                listener,
                selectFemaleList,
                condition
            ).apply {
                show()
            }
        }
    }
}
