/*
 * Shows a full-width card for the route /user/guide_complete, using the "scene" extra that ARouter
 * injects. On creation it sets up a list backed by the shared list field, then loads the user's
 * function states for that scene off the main thread and fills the title, the list and the target
 * URL. The confirm button opens that URL through the scheme handler when it is not blank, then
 * calls closeActivity.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.view.click.ViewEvents as ViewClickUtils
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UserFuncStateItem
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.user.ui.GuideCompleteAdapter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

@Route(path = "/user/guide_complete")
class GuideCompleteCardActivity : BaseActivity() {

    /**
     * ARouter.inject in initView fills this; it must hold a whole number, since getData parses it
     * with toInt.
     */
    @JvmField
    @Autowired(name = "scene")
    var scene: String = ""

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * The adapter holds this same instance, so getData updates the rows by changing this list and
     * then notifying the adapter.
     */
    var list: MutableList<UserFuncStateItem> = mutableListOf()

    private lateinit var guideCompleteAdapter: GuideCompleteAdapter

    /**
     * Stays null until a successful response arrives, so a tap on confirm before then only calls
     * closeActivity.
     */
    private var url: String? = null

    override fun getLayoutId() = R.layout.dialog_guide_complete_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        initView()
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false)
    }

    private fun initView() {
        // Must run before getData, which reads scene.
        ARouter.getInstance().inject(this)
        rv_reson.layoutManager = LinearLayoutManager(this)
        guideCompleteAdapter = GuideCompleteAdapter(this, list)
        rv_reson.adapter = guideCompleteAdapter

        getData()
        ViewClickUtils.clicks(btn_confirm).subscribe {
            url?.let {
                if (it.isNotBlank()) { SGSchemeManage.execute(this, Uri.parse(url)) }
            }
            closeActivity()
        }
    }

    // Back is disabled; the card is closed only through the confirm button.
    override fun onBackPressed() {}

    private fun getData() {
        // Failures are ignored and leave the card as it is.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val response = withContext(Dispatchers.IO) {
                // An empty or non-numeric scene makes toInt throw here; that throw, like a null
                // response at the !!, ends the coroutine before any view is touched.
                userApi.getUserFuncState(scene.toInt())
            }!!
            // Only dm_error 0 counts as success; any other code leaves the card unchanged.
            if (response.dm_error == 0) {
                val bean = response.data
                url = bean?.url
                tvTitle.text = bean?.title
                list.clear()
                bean?.list?.let {
                    list.addAll(it)
                    guideCompleteAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}

// views of R.layout.dialog_guide_complete_card (were kotlinx.android.synthetic)
private val GuideCompleteCardActivity.btn_confirm: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_confirm)!!
/**
 * Each access runs findViewById again, and the !! throws if the id is missing from the layout.
 */
private val GuideCompleteCardActivity.rv_reson: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_reson)!!
private val GuideCompleteCardActivity.tvTitle: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvTitle)!!
