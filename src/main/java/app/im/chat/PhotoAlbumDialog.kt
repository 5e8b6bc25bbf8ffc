/*
 * Shows a bottom-anchored dialog with a four-column grid of chat pictures headed by action
 * entries, plus a cost line, an empty hint and cancel and send buttons. The constructor styles the
 * window, onCreate inflates the layout and wires everything, and updateData can later swap in new
 * pictures. fillAdapterData fixes the order the click handler relies on, so the header count there
 * and the preview offset must change together.
 */
package app.im.chat

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import app.view.click.ViewEvents
import app.chat.adapter.ChatPicAdapter
import app.util.CommonToast
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.ChatPic

/**
 * 相册弹窗
 *
 * @param context 上下文
 * @param mDataList 相册数据
 * @param costText 相册顶部的提示文案（null为默认,""为隐藏）
 * @param onSend 点击发送按钮
 * @param photo 点击相册中拍摄
 * @param selectPhoto 点击相册中选择照片
 * @param goToSetting 点击相册设置
 * @param goToPicPreview 点击选择照片预览
 */
class PhotoAlbumDialog(
    context: Context,
    private var mDataList: ArrayList<ChatPic>,
    private val costText: String?,
    private val onSend: (selectedPic: ChatPic?) -> Unit,
    private val photo: () -> Unit,
    private val selectPhoto: () -> Unit,
    private val goToSetting: () -> Unit,
    private val goToPicPreview: (index: Int) -> Unit,
    private val goldCost: Int = 0,
    private var showSettingItem: Boolean = false
) : Dialog(context) {
    /**
     * Each view is looked up on first access and cached, so none may be touched before onCreate
     * has called setContentView; updateData depends on this too.
     */
    private val rv_album by lazy { findViewById<RecyclerView>(R.id.rv_album) }
    private val tv_cancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val tv_cost by lazy { findViewById<TextView>(R.id.tv_cost) }
    private val tv_empty by lazy { findViewById<TextView>(R.id.tv_empty) }
    private val tv_send by lazy { findViewById<TextView>(R.id.tv_send) }
    companion object {
        /**
         * Leaves goldCost and showSettingItem at their defaults, so the cost line stays hidden and
         * no select-photo entry is added.
         */
        fun show(
            context: Context,
            mDataList: ArrayList<ChatPic>,
            costText: String?,
            onSelect: (selectedPic: ChatPic?) -> Unit,
            photo: () -> Unit,
            selectPhoto: () -> Unit,
            goToSetting: () -> Unit,
            goToPicPreview: (index: Int) -> Unit
        ) = PhotoAlbumDialog(context, mDataList, costText, onSelect, photo, selectPhoto, goToSetting, goToPicPreview).show()
    }

    var adapter: ChatPicAdapter? = null
    /**
     * The list handed to the adapter; it is refilled in place rather than replaced.
     */
    var adapterData: MutableList<ChatPic> = mutableListOf()

    init {
        window?.run {
            setGravity(Gravity.BOTTOM)
            // Window features must be requested before content is set, which is why this runs in
            // the constructor ahead of setContentView.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(.5f)
            setWindowAnimations(R.style.CommonBottomDialogAnim);
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_photo_album)

        setupViews()
    }

    private fun setupViews() {
        // A goldCost of 0 hides the line; otherwise a null costText gives default text around
        // goldCost, an empty one hides it, and other text is shown as is.
        if (goldCost == 0) {
            tv_cost.visibility = View.GONE
        } else {
            tv_cost.visibility = View.VISIBLE
            if (costText == null) {
                tv_cost.text = context.getString(R.string.other_set_pictures) + goldCost + context.getString(R.string.gold_coin_piece)
            } else {
                if (costText.isEmpty()) tv_cost.visibility = View.GONE else tv_cost.text = costText
            }
        }
        if (mDataList.isEmpty()) tv_empty.visibility = View.VISIBLE else tv_empty.visibility = View.GONE
        fillAdapterData(mDataList)
        adapter = ChatPicAdapter(context, adapterData, object : ChatPicAdapter.ItemClickListener {
            // position counts the header entries, so pictures are shifted back by the header
            // count: position 5 gives picture index 2 with showSettingItem true, or 3 with it
            // false.
            override fun onItemClick(view: View?, position: Int) {
                // Taking or choosing a photo closes the dialog, while settings leaves it open.
                when (adapterData[position].itemType) {
                    1 -> { // 拍摄
                        photo.invoke()
                        this@PhotoAlbumDialog.dismiss()
                    }
                    2 -> { // 设置
                        goToSetting.invoke()
                    }
                    3 -> { // 选择照片
                        selectPhoto.invoke()
                        this@PhotoAlbumDialog.dismiss()
                    }
                    else -> { // 照片
                        // 跳转预览界面
                        goToPicPreview.invoke(position - if (showSettingItem) 3 else 2)
                    }
                }
            }
        })
        adapter?.setSelectListener(object : ChatPicAdapter.SelectListener {
            override fun onSelectChanged(hasSelect: Boolean) {
                if (!hasSelect) {
                    tv_send.setTextColor(context.resources.getColor(R.color.color_ff4b65))
                } else {
                    tv_send.setTextColor(context.resources.getColor(R.color.color_ff999999))
                }
            }
        })
        rv_album.layoutManager = GridLayoutManager(context, 4)
        rv_album.adapter = adapter
        // 点击取消
        ViewEvents.clicks(tv_cancel).subscribe { dismiss() }
        // 点击发送
        ViewEvents.clicks(tv_send).subscribe {
            // Without a selection only a toast appears and the dialog stays open.
            adapter?.run {
                if (getSelectedPic() == null) {
                    CommonToast.showLong(context.getString(R.string.please_choose_pic))
                } else {
                    onSend.invoke(getSelectedPic())
                    dismiss()
                }
            }
        }
    }

    /**
     * Order is take photo, then select photo only when showSettingItem is set, then settings, then
     * the pictures in data order.
     */
    private fun fillAdapterData(data: ArrayList<ChatPic>): MutableList<ChatPic> {
        adapterData.clear()
        adapterData.run {
            add(ChatPic(0, "", 0, 1)) // 拍摄
            if (showSettingItem) {
                add(ChatPic(0, "", 0, 3)) // 选择照片
            }
            add(ChatPic(0, "", 0, 2)) // 设置
            addAll(data)
        }
        return adapterData
    }

    /**
     * Sets showSettingItem before refilling so the header count matches the preview offset, then
     * clears the selection and resets the send color, since old positions may now hold other
     * entries.
     */
    fun updateData(list: ArrayList<ChatPic>, showSettingItem: Boolean) {
        if (list.isEmpty()) tv_empty.visibility = View.VISIBLE else tv_empty.visibility = View.GONE
        this.showSettingItem = showSettingItem
        fillAdapterData(list)
        tv_send.setTextColor(context.resources.getColor(R.color.color_ff999999))
        adapter?.setSelectedPic(null)
        adapter?.notifyDataSetChanged()
    }
}
