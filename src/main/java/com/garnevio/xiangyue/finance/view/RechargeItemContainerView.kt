/*
 * Lays out recharge options as a flow of equal-width tiles, one per model, and reuses tile views
 * across setData calls by matching list index. Selection state lives on the models themselves. A
 * tile click or setOnChooseItem rewrites selected on every model, re-binds each cached tile, and
 * tells the listener which model was chosen. setData also reports any model that already arrives
 * flagged selected, so the listener must be set before setData to hear it.
 */
package com.garnevio.xiangyue.finance.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import app.util.DisplayUtils
import com.garnevio.xiangyue.repository.source.api.RechargeItemModel
import com.garnevio.xiangyue.rmbasecomponent.view.FlowLayout

@SuppressLint("RestrictedApi")
class RechargeItemContainerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FlowLayout(context, attrs) {

    /**
     * Kept in index step with datas. It only grows, so after a shorter list the extra views stay
     * cached but detached.
     */
    private val viewCaches = mutableListOf<RechargeLevelItemView>()

    private val datas = mutableListOf<RechargeItemModel>()

    private var onItemSelectedListener: ((itemData: RechargeItemModel) -> Unit)? = null

    init {
        // 11dp on each side adds up to the 22dp that setData subtracts before splitting the width
        // into thirds.
        val padding = DisplayUtils.dpToPx(context, 11f)
        setPadding(padding, 0, padding, 0)
    }

    /**
     * Reuses the cached item view at [index], or inflates and caches a new one.
     */
    private fun getView(index: Int): RechargeLevelItemView {
        // Any index outside the cache inflates and appends a new view. setData walks indices in
        // order, so the new view always lands at the requested index.
        return if (index < 0 || index > viewCaches.size - 1) {
            val view = RechargeLevelItemView.inflate(this)
            viewCaches.add(view)
            view
        } else viewCaches[index]
    }

    fun setData(dataList: List<RechargeItemModel>?) {
        // A null or empty list returns early and leaves the previous tiles and models untouched.
        if (dataList.isNullOrEmpty()) return
        datas.clear()
        datas.addAll(dataList)

        // Detaching every child lets cached tiles be added again without already having a parent.
        removeAllViews()

        datas.forEachIndexed { index, model ->
            val view = getView(index)
            view.setData(model)
            view.setOnClickListener {
                // The selection is rewritten first, so the listener sees the clicked model already
                // flagged selected.
                onItemClick(model.chargeId)
                onItemSelectedListener?.invoke(model)
            }
            // For example, a 1080px screen at density 3 gives (1080 - 66) / 3 = 338px, which fits
            // three tiles per row.
            view.layoutParams.width = (DisplayUtils.getScreenWidth(context) -
                    DisplayUtils.dpToPx(context, 22f)) / 3
            this.addView(view)
            if (model.selected) {
                onItemSelectedListener?.invoke(model)
            }
        }
    }

    /**
     * Selects the item at [position], deselects the others and notifies the listener.
     */
    fun setOnChooseItem(position: Int) {
        // A position outside the list deselects every model and fires no callback.
        datas.forEachIndexed { index, model ->
            if (index == position) {
                model.selected = true
                onItemSelectedListener?.invoke(model)
            } else {
                model.selected = false
            }

            getView(index).setData(model)
        }
    }

    fun setOnItemSelectedListener(listener: (itemData: RechargeItemModel) -> Unit) {
        onItemSelectedListener = listener
    }

    /**
     * Every model whose chargeId equals id is selected, so duplicate ids would select several
     * tiles.
     */
    private fun onItemClick(id: Long) {
        datas.forEachIndexed { index, model ->
            model.selected = id == model.chargeId
            getView(index).setData(model)
        }
    }
}
