/*
 * A bottom sheet that lists saved chat phrases (`ChatText`) and lets the user pick one. Tapping a
 * phrase hands it to `onSend` and closes the sheet. The settings row calls `gotoSetting` and then
 * closes the sheet, and the close button only closes it. `onCreate` must set the layout before
 * `initValues` and `initClick` run, because both look up views by id.
 */
package com.garnevio.xiangyue.imbizcomponent.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.adapter.CommonMsgAdapter
import com.garnevio.xiangyue.repository.source.api.ChatText
import app.util.DisplayUtils
import app.view.click.throttledClicks

/**
 * 常用语弹窗
 */
class CommonMsgDialog(
    context: Context,
    var mDataList: MutableList<ChatText>,
    val onSend: (ChatText) -> Unit,
    private val gotoSetting: () -> Unit,
    style: Int
) : BottomSheetDialog(context, style) {

    private lateinit var adapter: CommonMsgAdapter
    /**
     * The `ViewStub` can be inflated only once, so `lazy` keeps a single inflation. It is touched
     * only when the list is empty.
     */
    private val emptyView: View by lazy {
        findViewById<ViewStub>(R.id.viewStub)!!.inflate()
    }

    init {
        // This runs in the constructor, before `onCreate` sets content; `requestFeature` must be
        // called before content is added.
        window?.run {
            setGravity(Gravity.BOTTOM)
            requestFeature(Window.FEATURE_NO_TITLE)
            this.setBackgroundDrawableResource(android.R.color.transparent)
            this.decorView.setPadding(0, 0, 0, 0)
            this.setDimAmount(0.5f) // 周围view 部分透明度
            // Assigning `attributes` back applies full width and wrap-content height to the
            // window.
            this.attributes= this.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    companion object {
        /**
         * The external `gotoSetting` callback runs first, then the sheet dismisses itself.
         */
        private fun CommonMsgDialog.onGotoSettingClick(v: Unit) {
            this.gotoSetting()
            this.dismiss()
        }

        private fun CommonMsgDialog.onCloseClick(v: Unit) {
            this.dismiss()
        }


    }

    private fun initClick() {
        findViewById<RelativeLayout>(R.id.rl_goto_common_msg)!!.throttledClicks().subscribe {
            onGotoSettingClick(it)
        }

        findViewById<ConstraintLayout>(R.id.cl_close)!!.throttledClicks().subscribe {
            onCloseClick(it)
        }

    }

    private fun initValues() {
        if (mDataList.isEmpty()){
            emptyView.visibility=View.VISIBLE
        }else{
            // With six or more phrases, the list is capped at 300dp so it scrolls. With fewer, it
            // keeps its layout height and only gets the 16dp bottom margin.
            if (mDataList.size >= 6){
                val params = findViewById<RecyclerView>(R.id.rv_common)!!.layoutParams as ViewGroup.MarginLayoutParams
                params.height = DisplayUtils.dpToPx(context, 300f)
                params.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, 16f))
                findViewById<RecyclerView>(R.id.rv_common)!!.layoutParams = params
            }else{
                val params = findViewById<RecyclerView>(R.id.rv_common)!!.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, 16f))
            }
        }
        // The adapter shares `mDataList`, so adapter positions index the same list used in
        // `onItemClick`.
        adapter = CommonMsgAdapter(context, mDataList)
        findViewById<RecyclerView>(R.id.rv_common)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.rv_common)?.itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rv_common)!!.layoutManager = LinearLayoutManager(context)
        adapter.setClickListener(object : CommonMsgAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // For example, tapping row 2 sends `mDataList[2]` and then closes the sheet.
                onSend.invoke(mDataList[position])
                this@CommonMsgDialog.dismiss()
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without content set first, the `findViewById(...)!!` calls in the init methods would
        // throw.
        this.setContentView(R.layout.dialog_common_msg)
        initValues()
        initClick()
    }
}
