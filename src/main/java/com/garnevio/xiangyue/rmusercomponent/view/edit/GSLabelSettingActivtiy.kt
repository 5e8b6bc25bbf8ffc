/*
 * Lets the user pick up to 20 personal labels from grouped lists loaded from the server, edit the
 * picked set, and hand it back to the caller after saving. onCreate copies the incoming
 * MyLableList into myLableList and a snapshot tempMyLableList, builds both lists, and then fetches
 * the groups. syncChooseState marks each group entry as chosen when its id is in myLableList.
 * Tapping a group entry toggles it in and out of myLableList, and deleting from the edit list
 * removes it and resyncs the flags. Saving sends the ids joined by commas; when dm_error is 0, it
 * returns myLableList with RESULT_OK.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.dialog.DoubleButtonDialog
import app.view.click.throttledClicks
import app.util.CommonToast
import com.garnevio.xiangyue.commoncomponent.layoutmanager.FlowLayoutManager
import com.garnevio.xiangyue.repository.source.api.CommitMylabReq
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.Lable
import com.garnevio.xiangyue.repository.source.api.LableList
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.chat.model.MyLableList
import app.user.ui.LabelGroupAdapter
import app.user.ui.LabelEditAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class GSLabelSettingActivtiy:BaseActivity() {
    companion object {
        /**
         * Intent extra key for both the incoming selection and the returned result, each holding a
         * MyLableList.
         */
        const val MY_LABLE_EXTRA = "myLable"
    }

    /**
     * Grouped labels from getLabelList; syncChooseState recomputes the isChoose flags on each
     * group's entries.
     */
    private val lableList = mutableListOf<LableList>()

    private var lableListAdapter: LabelGroupAdapter? = null
    private lateinit var myLableAdapter: LabelEditAdapter

    private lateinit var tvSave: TextView

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * The current selection. LabelEditAdapter is given this same list, so edits here show after
     * notifyDataSetChanged.
     */
    var myLableList: MutableList<Lable> = mutableListOf()
    /**
     * Selection as it was passed in; hasEdit compares against it and nothing else writes to it.
     */
    var tempMyLableList: MutableList<Lable> = mutableListOf()

    private fun initView() {
        include_iv_back.throttledClicks()
            .subscribe {
                onBackPressed()
            }
        tvSave = findViewById(R.id.include_tv_right)
        include_tv_title.text = "个人标签"
        with(tvSave) {
            visibility = View.VISIBLE
            setTextColor(resources.getColor(R.color.color_main))
            throttledClicks()
                .subscribe {
                    saveLable()
                }
        }

        //我的标签列表
        val myLableFlowLayoutManager = FlowLayoutManager()
        rv_my_lable.layoutManager = myLableFlowLayoutManager
        myLableAdapter = LabelEditAdapter(this, myLableList)
        rv_my_lable.adapter = myLableAdapter
        myLableAdapter.setOnItemDelClickListener(object : LabelEditAdapter.OnItemDelClickListener {
            override fun onItemDelClick(pos: Int) {
                // pos indexes myLableList, the list the edit adapter was built with.
                myLableList.removeAt(pos)
                myLableAdapter.notifyDataSetChanged()
                // Clears isChoose on the group entry whose id was just deleted, so the group list
                // shows it as unpicked again.
                syncChooseState()
                setChooseNum()
            }
        })

        //选择标签
        rv_lable.layoutManager = LinearLayoutManager(this,1,false)
        lableListAdapter =
            LabelGroupAdapter(this, lableList)
        rv_lable.adapter = lableListAdapter
        lableListAdapter?.setOnItemClickListener(object : LabelGroupAdapter.OnChildClickListener {
            override fun onChildClick(groupPos: Int, childPos: Int) {

                val lable = lableList[groupPos].list[childPos]

                // The entry is toggled first and reverted if the limit is hit. With 20 already
                // chosen, tapping a 21st sets it true, then false, shows the toast and returns
                // without notifying either adapter.
                lable.isChoose = !lable.isChoose

                if (lable.isChoose) {
                    if (myLableList.size >= 20) {
                        lable.isChoose = false
                        CommonToast.showShort("最多选择20个标签")
                        return
                    }
                    myLableList.add(lable)

                } else {

                    // Matches by id rather than identity, because entries that came from the
                    // intent are different objects from the group entries; if several share the
                    // id, the last one is removed.
                    var deleteLable: Lable? = null
                    for (item in myLableList) {
                        if (item.id == lable.id) {
                            deleteLable = item
                        }
                    }
                    deleteLable?.run {
                        myLableList.remove(this)
                    }
                }

                setChooseNum()

                myLableAdapter.notifyDataSetChanged()
                lableListAdapter?.notifyDataSetChanged()
            }
        })

    }

    /**
     * 是否修改过
     */
    fun hasEdit(): Boolean {
        // List equality needs the same size and pairwise equal elements in order, so removing a
        // label and adding it back at the end counts as an edit.
        return myLableList != tempMyLableList
    }

    override fun onBackPressed() {
        if (hasEdit()) {
            // The confirm button calls super.onBackPressed directly, so this override's check is
            // skipped and the dialog is not shown again.
            DoubleButtonDialog.factory.showDialog(this, content = "还没有保存哦~确认退出吗？",
                negativeText = getString(R.string.dialog_cancel),
                negativeListener = {
                    it.dismiss()
                },
                positiveText = getString(R.string.dialog_confirm),
                positiveListener = {

                    it.dismiss()
                    super.onBackPressed()
                })
        } else {
            super.onBackPressed()
        }
    }



    private fun saveLable() {
        // Ids 3, 7, 12 become "3,7,12"; an empty selection sends an empty string.
        val builder = StringBuilder()

        for (lable in myLableList) {
            if (builder.isEmpty()) {
                builder.append(lable.id)
            } else {
                builder.append(",").append(lable.id)
            }
        }

        // Request exceptions and a null result, which the !! turns into an exception, go to
        // SaveExceptionHandler.
        lifecycleScope.launch(SaveExceptionHandler(this)) {
            val result = withContext(Dispatchers.IO) {
                userApi.saveLabel(CommitMylabReq(builder.toString()))
            }!!
            if (result.dm_error == 0) {
                val i = Intent()
                i.putExtra(MY_LABLE_EXTRA, MyLableList(myLableList))
                setResult(Activity.RESULT_OK, i)
                // Calls super to finish without the unsaved-changes prompt, with the result
                // already set.
                super.onBackPressed()
            } else {
                CommonToast.showShort(this@GSLabelSettingActivtiy.getString(R.string.comit_fail))
            }
        }

    }

    private fun setChooseNum(){
        //设置选择数量
        tv_my_lable_sum.text = Html.fromHtml("<font color='#000000'>${myLableList.size}</font> /20")
    }

    /**
     * 同步选择状态
     */
    private fun syncChooseState() {
        // Labels chosen before the groups loaded, such as those from the intent, become checked
        // here once getData calls this.
        val myIds = myLableList.map { it.id }
        lableList.forEachIndexed { index, parentItem ->
            parentItem.list.forEachIndexed { childIndex, childItem ->
                lableList[index].list[childIndex].isChoose = myIds.contains(childItem.id)
            }
        }

        lableListAdapter?.setLabelList(lableList)
        lableListAdapter?.notifyDataSetChanged()
    }

    private fun getData() {
        // Exceptions, including a null result via !!, end in GetDataExceptionHandler's toast.
        lifecycleScope.launch(GetDataExceptionHandler()) {
            val result = withContext(Dispatchers.IO) {
                userApi.getLabelList()
            }!!
            if (result.dm_error == 0) {
                // When data is null, the lists stay unchanged and no toast is shown.
                result.data?.run {
                    lableList.clear()
                    lableList.addAll(this.list)
                    syncChooseState()
                    lableListAdapter?.notifyDataSetChanged()
                }
            } else {
                CommonToast.showShort("获取失败")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_label_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is optional; without it both lists start empty and the counter text is not set
        // until the first change.
        intent.getSerializableExtra(MY_LABLE_EXTRA)?.run {
            this as MyLableList
            myLableList.clear()

            this.list?.run {
                myLableList.addAll(this)
                tempMyLableList.addAll(this)
                setChooseNum()
            }
        }

        // initView runs first so the adapters exist when getData's result arrives.
        initView()
        getData()
    }
}

// views of R.layout.activity_label_setting (were kotlinx.android.synthetic)
private val GSLabelSettingActivtiy.include_iv_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.include_iv_back)!!
/**
 * Each accessor calls findViewById on every use and throws through !! if the layout lacks the id.
 */
private val GSLabelSettingActivtiy.include_tv_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.include_tv_title)!!
private val GSLabelSettingActivtiy.rv_lable: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_lable)!!
private val GSLabelSettingActivtiy.rv_my_lable: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_my_lable)!!
private val GSLabelSettingActivtiy.tv_my_lable_sum: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_my_lable_sum)!!
