/*
 * Shows a bottom gift picker with one tab per gift wall, a balance line and an optional banner,
 * and reports the chosen gift through onSend or a recharge request through onRecharge. Tabs are
 * rebuilt from mGiftData into tabList, which MyTabAdapter displays directly, with curTab indexing
 * into it. Each wall id gets one GiftPanelView kept in viewCaches, and refreshData shows the
 * selected wall's panel filled with its base gifts merged with extra gifts from mNewGiftData.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonToast
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.commoncomponent.widget.GaiaBannerLayout
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.BannerItem
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel.DefaultWallTab
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel.GiftWallCheckResponse
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel.GiftsResponse
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel.WallResponse
import androidx.core.content.ContextCompat

class GiftPanelDialog(
    context: Context,
    private var mGiftData: WallResponse,
    private var mNewGiftData: GiftWallCheckResponse,
    private var balance: Int,
    private val onSend: (giftContent: GiftsResponse?, giftwall_id: Long, buz_type: Int) -> Unit,
    private val onRecharge: () -> Unit,
    private val bannerData: List<BannerItem> = mutableListOf()
) :
    Dialog(context) {

    /**
     * Index into tabList of the selected tab; an index past the end means no wall is selected.
     */
    var curTab = 0
    /**
     * The same list instance is handed to myTabAdapter, so refilling it here changes what the
     * adapter shows after notifyDataSetChanged.
     */
    var tabList: ArrayList<DefaultWallTab> = arrayListOf()//分区tab缓存
    var myTabAdapter: MyTabAdapter = MyTabAdapter(context, tabList)
    /**
     * Keyed by wall id, with 0 used when no wall is selected; cached panels stay inside fl_gift
     * and are only switched between visible and gone.
     */
    var viewCaches: HashMap<Long, GiftPanelView> = hashMapOf()//礼物面板缓存

    init {
        // Runs in the constructor, before onCreate calls setContentView, which matters because
        // Window.requestFeature must be called before content is added.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            it.setDimAmount(0.5f)
            it.setWindowAnimations(R.style.CommonBottomDialogAnim)
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes

        }
    }

    /**
     * With no banner items the whole banner container is hidden; otherwise each item's banner_url
     * is shown in list order.
     */
    private fun dealBannerData() {
        if (bannerData.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.cl_banner).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_banner).visibility = View.VISIBLE
            val banner = findViewById<GaiaBannerLayout>(R.id.banner)
            banner.setRadius(5)
            banner.setItemType(4)
            banner.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            // The reported position indexes bannerData, so image order must match that list; a
            // blank or null jump_url makes the click do nothing.
            banner.setOnBannerItemClickListener { position, banner_url ->
                bannerData?.let {
                    if (!it[position].jump_url.isNullOrBlank()) {
                        SGSchemeManage.execute(context, Uri.parse(bannerData[position].jump_url))
                    }
                }
            }
            val imageList = bannerData.map { it.banner_url }

            // A single image turns off autoplay, swiping and the indicator; two or more turn them
            // on.
            if (imageList.size != 1) {
                banner.setAutoPlay(true)
                banner.setNoScroll(false)
                banner.setShowIndicator(true)
            } else {
                banner.setAutoPlay(false)
                banner.setNoScroll(true)
                banner.setShowIndicator(false)
            }

            banner.setImageData(imageList, null)
        }

    }


    /**
     * Both buttons use throttled clicks so rapid taps don't fire several sends or recharges.
     */
    private fun initClick() {
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_send))
            .subscribe {
                val wall = queySelectWall()
                val currentEntity = querySelect(wall)
                // Sending needs a selected wall and a gift selected inside that wall's panel;
                // otherwise a toast appears and the dialog stays open.
                if (currentEntity == null || wall == null) {
                    CommonToast.showShort(context.getString(R.string.please_choose_gift))
                } else {
                    dismiss()
                    onSend(currentEntity, wall.id, wall.buz_type)
                }
            }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_go_recharge))
            .subscribe {
                dismiss()
                onRecharge()
            }
    }

    /**
     * Returns null when there is no wall or no panel has been built for its id yet.
     */
    private fun querySelect(wall: DefaultWallTab?): GiftsResponse? {
        if (wall == null) return null
        val giftPanelView = viewCaches[wall.id]
        return giftPanelView?.querySelect()

    }

    private fun queySelectWall(): DefaultWallTab? {

        // For example, with an empty wall_list, curTab 0 is not below size 0, so null is returned
        // instead of throwing.
        return if (tabList.size > curTab) tabList[curTab] else null

    }

    /**
     * Rebuilds the tabs from the current wall_list and always resets the selection to the first
     * tab before redrawing the panel.
     */
    private fun refreshAllData() {

        tabList.clear()
        curTab = 0
        mGiftData.wall_list?.forEachIndexed { index, temp ->
            val tab = DefaultWallTab()
            tab.id = temp.id
            tab.buz_type = temp.buz_type
            tab.name = temp.name
            tab.code = temp.code
            tab.isSelected = index == this.curTab
            tabList.add(tab)
        }
        myTabAdapter.notifyDataSetChanged()
        refreshData()

    }

    /**
     * Runs on tab change and whenever base or extra data arrives; all lookups need the layout set
     * in onCreate.
     */
    private fun refreshData() {

        findViewById<TextView>(R.id.tv_balance).text = balance.toString()
        val wall = queySelectWall()
        // With no wall, id 0 and code "default" are used, so a panel is still created and cached
        // under 0.
        val wallId = wall?.id ?: 0L
        val code = wall?.code ?: "default"
        for (item in viewCaches) {
            item.value.visibility = View.GONE
        }
        var giftPanelView = viewCaches[wallId]
        if (giftPanelView == null) {
            giftPanelView = GiftPanelView.create(findViewById<FrameLayout>(R.id.fl_gift))
            // The listener is attached once, when the panel is created, so each panel keeps
            // writing to the shared intimacy text.
            giftPanelView.addIntimacyListener {
                findViewById<TextView>(R.id.tv_intimacy).text = it
            }
            viewCaches[wallId] = giftPanelView
            findViewById<FrameLayout>(R.id.fl_gift).addView(giftPanelView)
        } else {
            giftPanelView.visibility = View.VISIBLE
        }
        val datalist = mutableListOf<GiftsResponse>()
        mGiftData.wall_list?.forEach { wallresponse ->
            if (wallresponse.id == wallId) {
                wallresponse.gifts?.let {
                    datalist.addAll(it)
                }
            }
        }
        // Extra gifts for this wall are inserted at their own index, in the order received, or
        // appended when that index is past the end. Example: with 3 base gifts, one with index 1
        // lands at position 1 and shifts the rest back; one with index 7 goes to position 3.
        mNewGiftData?.list?.let {
            if (it.isNotEmpty()) {
                it.forEach { response ->
                    if (response.gift_wall_id == wallId) {
                        response.gifts?.forEach {
                            if (it.index >= datalist.size) {
                                datalist.add(it)
                            } else {
                                datalist.add(it.index, it)
                            }

                        }

                    }
                }
            }

        }

        giftPanelView.setData(datalist, code = code)


    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * The layout must be set first because every later findViewById in this class depends on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gift_panel)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.tab_recycle).layoutManager =
            layoutManager
        findViewById<RecyclerView>(R.id.tab_recycle).adapter = myTabAdapter
        // Marks only the tapped tab as selected, rebinds all tabs and shows that wall's panel,
        // reusing a cached one when the wall was visited before.
        myTabAdapter.itemClickListener = MyTabAdapter.OnTabSelectedListener {
            curTab = it
            var i = 0
            for (item in tabList) {
                item.isSelected = i == curTab
                i++
            }
            myTabAdapter.notifyDataSetChanged()
            refreshData()
        }
        refreshAllData()
        initClick()
        dealBannerData()

    }

    fun setBaseData(data: WallResponse) {
        this.mGiftData = data
        refreshAllData()
    }

    /**
     * Keeps the current tab and rebuilds only its panel with the new extra gifts.
     */
    fun setNewDataList(data: GiftWallCheckResponse) {
        mNewGiftData = data
        refreshData()
    }

    /**
     * Draws the horizontal wall tabs from a list shared with the dialog and reports taps by
     * position; selection lives in each item's isSelected flag.
     */
    class MyTabAdapter(
        val context: Context,
        val list: MutableList<DefaultWallTab>
    ) :
        RecyclerView.Adapter<MyTabAdapter.TabViewHolder>() {
        var itemClickListener: OnTabSelectedListener? = null

        // 定义接口
        fun interface OnTabSelectedListener {
            fun onTabSelected(position: Int)
        }


        override fun getItemCount(): Int  = list.size

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            val item = list[position]
            holder.nameView.text = item.name
            holder.nameView.isSelected = item.isSelected
            // INVISIBLE rather than GONE keeps the underline's space in the layout when selection
            // changes.
            holder.lineView.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE

            // The position captured at bind time is the one reported, and a new click subscription
            // is made on each bind.
            ViewEvents.throttledClicks(holder.infoContainer).subscribe {
                itemClickListener?.onTabSelected(position)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val inflate =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_gift_tab, parent, false)
            return TabViewHolder(inflate)
        }

        inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var infoContainer: ConstraintLayout = itemView.findViewById(R.id.infoContainer)
            var nameView: TextView = itemView.findViewById(R.id.tv_name)
            var lineView: View =
                itemView.findViewById(R.id.view_line)


        }
    }
}
