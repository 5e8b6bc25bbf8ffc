/*
 * Shows a user's profile details: birthday, height, monthly income, education, work, emotional
 * state, labels, friendship declaration and a photo album. newInstance puts the user info and an
 * isMe flag into the arguments Bundle, and onFinishInflate reads the info back and hands it to
 * refrshView. refrshView finds each view by id, fills it, and builds new label and album adapters
 * on every call. Empty text fields show "-", and the label and album sections are hidden when they
 * have no entries.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.commoncomponent.layoutmanager.FlowLayoutManager
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.widget.HorizontalRecycleView
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.Lable
import app.ui.fragment.BaseFragment
import com.garnevio.xiangyue.rmusercomponent.R
import app.user.ui.LabelAdapter
import app.media.adapter.PhotoAlbumAdapter
import org.koin.android.ext.android.inject

/**
 * 用户主页详细信息界面
 * 1、生日
 * 2、学历
 * 3、交友宣言
 * 4、身高
 * 5、月收入
 * 6、工作
 * 7、我的标签
 * 8、情感状态
 * 9、个人相册
 */
class HomePagePersonInfoFragment : BaseFragment() {

    companion object {
        /**
         * Both keys are read back through requireArguments, so the fragment must be built with
         * newInstance, or those reads throw because there are no arguments.
         */
        const val isMeKey = "IsMe"
        const val homePageInfoKey = "HomePageInfo"

        /**
         * 新对象
         */
        fun newInstance(data: GSUser.Info, isMe: Boolean): HomePagePersonInfoFragment {
            val args = Bundle()
            val fragment =
                HomePagePersonInfoFragment()
            args.putSerializable(homePageInfoKey, data)
            args.putBoolean(isMeKey, isMe)
            fragment.arguments = args
            return fragment
        }
    }

    //是否是自己的信息
    private val isMe by lazy {
        // Read lazily, the first time an album item is clicked, and passed on to the photo list
        // screen.
        requireArguments().getBoolean(isMeKey)
    }

    //路由
    private val jumpService: SGJumpService by inject()

    private var lableAdapter: LabelAdapter? = null
    /**
     * The album click listener reads this field when a click happens, so it uses the list from the
     * latest refrshView.
     */
    private var arrayList = ArrayList<String>() // 图片集合
    private lateinit var personalPhotoAlbumAdapter: PhotoAlbumAdapter
    private var lableList: MutableList<Lable> = ArrayList()
    val emotionalList: List<String> by lazy {
        // Indexed with emotion - 1 in refrshView, so the first array entry stands for emotion 1.
        resources.getStringArray(R.array.emotionalList).toList()
    }

    override fun getLayoutId() = R.layout.fragment_home_person_info

    override fun onFinishInflate() {
        // A missing argument, or a value of another type, leaves every view in its layout default.
        val serializable = requireArguments().getSerializable(homePageInfoKey)
        if (serializable is GSUser.Info) {
            refrshView(serializable)
        }
    }

    fun refrshView(data: GSUser.Info?) {

        // Any exception, including requireActivity failing while detached, ends the refresh
        // quietly; views set before it keep their new values.
        try {
            // 未关联到 Activity 时抛出异常，不再刷新
            requireActivity()
            // Null data changes nothing on screen.
            data?.let {
                //生日
                view?.findViewById<TextView>(R.id.tv_shengri)?.text = "生日：" + checkLabel(it?.birthday)
                //身高
                view?.findViewById<TextView>(R.id.tv_shengao)?.text = "身高：" + checkLabel(it?.height)
                //月收入
                view?.findViewById<TextView>(R.id.tv_yueshouru)?.text = "月收入：" + checkLabel(it?.monthlyIncome)
                //学历
                view?.findViewById<TextView>(R.id.tv_xueli)?.text = "学历：" + checkLabel(it?.education)
                //工作
                view?.findViewById<TextView>(R.id.tv_work)?.text = "工作：" + checkLabel(it?.work)
                //情感状态
                if (it?.emotion == 0) {
                    view?.findViewById<TextView>(R.id.tv_emotion)?.text = "情感状态：-"
                } else {
                    // Emotion is 1-based: 0 shows "-" above, and a value of 3 reads
                    // emotionalList[2]. A null or out-of-range value also shows "-".
                    view?.findViewById<TextView>(R.id.tv_emotion)?.text =
                        "情感状态：" + checkLabel(it.emotion?.let { e -> emotionalList.getOrNull(e - 1) })
                }
                //我的标签
                lableList = it.label.map { it ->
                    Lable(
                        id = it.id,
                        name = it.name
                    )
                }.toMutableList()
                // A fresh adapter is made on every refresh and replaces the previous one on the
                // RecyclerView.
                lableAdapter = LabelAdapter(requireActivity(), lableList, 2)
                lableAdapter?.labels = lableList
                lableAdapter?.notifyDataSetChanged()
                val flowLayoutManager = FlowLayoutManager()
                view?.findViewById<RecyclerView>(R.id.rv_my_label)?.layoutManager = flowLayoutManager
                view?.findViewById<RecyclerView>(R.id.rv_my_label)?.adapter = lableAdapter

                // For example, a user with no labels hides both the "标签" title and its list.
                if (lableList.isEmpty()) {
                    view?.findViewById<TextView>(R.id.tv_lable)?.visibility = View.GONE
                    view?.findViewById<RecyclerView>(R.id.rv_my_label)?.visibility = View.GONE
                } else {
                    view?.findViewById<TextView>(R.id.tv_lable)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.rv_my_label)?.visibility = View.VISIBLE
                }

                //交友宣言
                if (it.signature.isNullOrBlank()) {
                    view?.findViewById<TextView>(R.id.tv_jiaoyouxuanyan_content)?.text = "暂无交友宣言"
                } else {
                    view?.findViewById<TextView>(R.id.tv_jiaoyouxuanyan_content)?.text = it.signature
                }

                //个人相册
                arrayList.clear()
                // When video is non-empty, the first album entry is it.url, and every photo moves
                // one position later.
                if (!it.video.isNullOrEmpty()) {
                    arrayList.add(it.url) // 视频
                }

                for (i in it.photo) {
                    // Blank entries are skipped. For example, a video plus photos ["a", "", "b"]
                    // gives [url, "a", "b"].
                    if (!i.isNullOrBlank()) {
                        arrayList.add(i) // 相册
                    }
                }

                if (arrayList.isEmpty()) {
                    view?.findViewById<TextView>(R.id.tv_personal_photo_album)?.visibility = View.GONE
                    view?.findViewById<HorizontalRecycleView>(R.id.rv_personal_photo_album)?.visibility =
                        View.GONE
                } else {
                    view?.findViewById<TextView>(R.id.tv_personal_photo_album)?.visibility = View.VISIBLE
                    view?.findViewById<HorizontalRecycleView>(R.id.rv_personal_photo_album)?.visibility =
                        View.VISIBLE
                }

                (view?.findViewById(R.id.rv_personal_photo_album) as HorizontalRecycleView?)?.apply {
                    setHasFixedSize(true)
                    isNestedScrollingEnabled = false
                }

                (view?.findViewById(R.id.rv_personal_photo_album) as HorizontalRecycleView?)?.apply {
                    // The anonymous subclass turns off vertical scrolling, so the row only scrolls
                    // sideways inside the page.
                    layoutManager = object : LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false) {
                        override fun canScrollVertically(): Boolean { // 禁止垂直滑动
                            return false
                        }
                    }
                }
                // The flag gender == 1 goes to the adapter as a boolean, and the adapter shows the
                // same arrayList that the click handler passes on.
                personalPhotoAlbumAdapter = PhotoAlbumAdapter(requireActivity(), it?.gender == 1, arrayList)
                (view?.findViewById(R.id.rv_personal_photo_album) as HorizontalRecycleView?)?.apply {
                    adapter = personalPhotoAlbumAdapter
                }

                personalPhotoAlbumAdapter.onItemClickListener = object : PhotoAlbumAdapter.AlbumClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // The position indexes into arrayList. With a video present, position 0 is
                        // the video url and position 1 is the first photo.
                        jumpService.jumpToPhotoList(
                            requireActivity(), PhotoListParams(
                                false,
                                isMe,
                                position,
                                0,
                                0,
                                arrayList
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }

    }


    /**
     * 校验标签
     */
    private fun checkLabel(label: String?): String {
        // Only null or "" becomes "-". A whitespace-only string such as " " is returned unchanged.
        val ret = if (label.isNullOrEmpty()) {
            "-"
        } else {
            label
        }
        return ret
    }


    /**
     * 内容为空时隐藏控件
     */
    private fun checkViewIsShow(tv: TextView?, st: String) {

        // Uses the same empty test as checkLabel: an empty string hides the view, and any other
        // text shows it.
        if (st.isNullOrEmpty()) {
            tv?.visibility = View.GONE
        } else {
            tv?.visibility = View.VISIBLE
        }

    }

}
