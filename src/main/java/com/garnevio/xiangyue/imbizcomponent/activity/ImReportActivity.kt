/*
 * Shows a list of report reasons that the view model loads, lets the user toggle several of them,
 * and sends their ids as a comma-separated string to ImReportDetailActivity along with the target
 * id and conversation type from the launching intent. initData registers with EventBus and calls
 * initRecycleView, which requests the list and observes reportListLiveData to refill the shared
 * reports list that the adapter also reads. Each tap flips an item's isChoose flag, redraws the
 * list and restyles the submit button from getChosenIds. A matching TagPair event closes the
 * screen, and onDestroy unregisters from EventBus.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.api.useraction.Report
import app.view.click.ViewEvents
import app.user.profile.model.TagPair
import com.garnevio.xiangyue.imbizcomponent.R
import app.dalmelia.gift.ReportListAdapter
import com.garnevio.xiangyue.imbizcomponent.viewmodel.ImReportViewModel
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import app.util.startIntentSafely
import app.util.CommonToast
import androidx.recyclerview.widget.DefaultItemAnimator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//举报
@Route(path = "/im/report")
class ImReportActivity : BaseMvvmActivity<ImReportViewModel>(), View.OnClickListener {

    /**
     * Set once in initRecycleView; every refresh and click callback goes through it with null-safe
     * calls.
     */
    private var adapter: ReportListAdapter? = null
    /**
     * The adapter is built with this exact list instance, so the observer refills it with clear
     * and addAll instead of assigning a new list.
     */
    private var reports = mutableListOf<Report>()
    var targetId = -1L
    var conversationType = -1

    override fun getLayoutId(): Int = R.layout.activity_im_report_layout

    override fun initView() {
        ARouter.getInstance().inject(this)
        include_title.findViewById<TextView>(R.id.include_tv_title).text = getString(R.string.report)
        targetId = intent.getLongExtra(TARGET_ID_KEY, -1L)
        conversationType = intent.getIntExtra("conversationType", -1)
        // A missing extra falls back to -1, so a screen opened without a target closes at once.
        if (targetId.toInt() == -1) {
            removeFromStack()
            finish()
            return
        }

        ViewEvents.throttledClicks(submit).subscribe {
            val chosenIds = getChosenIds()
            // The builder stays empty when nothing is toggled, so the user gets a toast and no
            // navigation happens.
            if (chosenIds.toString().isBlank()) {
                CommonToast.showShort(getString(R.string.please_select_the_type_report))
                return@subscribe
            }
            ImReportDetailActivity.start(this@ImReportActivity, targetId, chosenIds.toString(), conversationType)
        }
        ViewEvents.throttledClicks(include_title.findViewById<View>(R.id.include_iv_back)).subscribe {
            removeFromStack()
            finish()
        }
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        initRecycleView()
    }

    //region
    private fun initRecycleView() {
        viewModel.getReportList()
        adapter = ReportListAdapter(this, reports)

        recycler_content.adapter = adapter
        recycler_content?.itemAnimator = DefaultItemAnimator()

        val linearLayoutManager = LinearLayoutManager(this)
        recycler_content.layoutManager = linearLayoutManager
        des.text = Html.fromHtml(getString(R.string.please_tell_me_report) + "<font color=\"#999999\">(" + getString(R.string.multiple_choices) + ")</font>")

        adapter?.clickListener = object : ReportListAdapter.OnReportClickListener {
            override fun onReportClick(position: Int) {
                // Selection lives on the Report objects themselves, so getChosenIds reads it back
                // straight from reports.
                reports[position].isChoose = !reports[position].isChoose
                adapter?.notifyDataSetChanged()
                updateSubmitButton()
            }
        }

        // A null result is ignored and the current list stays on screen; a non-null result
        // replaces the contents.
        viewModel.reportListLiveData.observe(this@ImReportActivity, { result ->
            if (result != null) {
                reports.clear()
                val list = result.list
                if (list != null) {
                    reports.addAll(list)
                    adapter?.notifyDataSetChanged()
                }
            }
        })
        // 失败提示
        viewModel.errorMsgLiveData.observe(this@ImReportActivity, { msg ->
            CommonToast.showShort(msg)
        })
    }

    /**
     * At least one chosen item gives white text on bg_rm_button; none gives grey text on the light
     * rounded shape.
     */
    private fun updateSubmitButton() {
        val result = getChosenIds().toString()
        if (!result.isBlank()) {
            submit.setTextColor(Color.parseColor("#FFFFFF"))
            submit.setBackgroundResource(R.drawable.bg_rm_button)
        } else {
            submit.setTextColor(Color.parseColor("#B7B7B7"))
            submit.setBackgroundResource(R.drawable.shape_corner30_colorf5f5f5)
        }
    }

    /**
     * Goes through reports in list order and puts a comma before every id except the first. For
     * example, if ids 3, 5 and 8 are shown and only 3 and 8 are chosen, the result is "3,8".
     */
    private fun getChosenIds(): StringBuilder {
        val chosenIds = StringBuilder()
        for (i in reports.indices) {
            if (reports[i].isChoose) {
                if (chosenIds.toString().isBlank()) {
                    chosenIds.append(reports[i].id.toString())
                } else {
                    chosenIds.append("," + reports[i].id)
                }
            }
        }
        return chosenIds
    }

    /**
     * Every TagPair posted on the default bus arrives here on the main thread. The screen closes
     * only for the FINISH_ACTIVITY tag when extraString names this class, so another screen can
     * close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun evenBusMessageDel(eventBus: TagPair) {
        if (eventBus.tag == "FINISH_ACTIVITY" && eventBus.extraString == ImReportActivity::class.java.simpleName) {
            removeFromStack()
            finish()
        }
    }

    /**
     * Pairs with the register call in initData so the bus no longer holds this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
    }
    //endregion

    override fun getViewModelClass() = ImReportViewModel::class.java

    companion object {
        const val TARGET_ID_KEY = "targetId"

        /**
         * The extra keys written here must match the ones initView reads.
         */
        fun start(mContext: Context, targetId: Long, conversationType: Int) {
            val intent = Intent(mContext, ImReportActivity::class.java).apply {
                putExtra(TARGET_ID_KEY, targetId)
                putExtra("conversationType", conversationType)
            }
            startIntentSafely(mContext, intent)
        }
    }
}

/**
 * These extension properties call findViewById on every access instead of caching the view.
 */
private val ImReportActivity.include_title: android.view.View get() = findViewById(R.id.include_title)
private val ImReportActivity.submit: android.widget.TextView get() = findViewById(R.id.submit)
private val ImReportActivity.recycler_content: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_content)
private val ImReportActivity.des: android.widget.TextView get() = findViewById(R.id.des)
