/*
 * Shows ChatPic entries in a RecyclerView with four kinds of rows, chosen by each entry's
 * itemType, and tracks at most one selected picture. Picture rows load a rounded image and have a
 * select icon. Tapping that icon toggles the selection, tells the SelectListener whether nothing
 * is now selected, and asks every row to rebind with a payload. Taps anywhere on any row go to the
 * ItemClickListener with the position. Selection is compared with ==, so it follows ChatPic's
 * equals.
 */
package app.chat.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.ChatPic

class ChatPicAdapter constructor(
    private val context: Context,
    private val chatPics: List<ChatPic>,
    private var onItemClickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    /**
     * A null value means no picture is selected. setSelectedPic only stores the value, and rows
     * show it after their next bind.
     */
    private var selectedPic: ChatPic? = null
    private var selectListener: SelectListener? = null

    fun getSelectedPic(): ChatPic? = selectedPic

    fun setSelectedPic(pic: ChatPic?) {
        selectedPic = pic
    }

    fun setSelectListener(listener: SelectListener?) {
        selectListener = listener
    }

    companion object {
        const val TYPE_PIC = 0
        const val TYPE_PHOTO = 1
        const val TYPE_SETTING = 2
        const val TYPE_ALBUM = 3

    }

    class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto: ImageView
        val ivSelect: ImageView

        init {
            ivPhoto = itemView.findViewById(R.id.iv_photo)
            ivSelect = itemView.findViewById(R.id.iv_select)

        }
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface SelectListener {
        // true when no picture is selected
        fun onSelectChanged(nothingSelected: Boolean)
    }

    interface ItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }


    override fun getItemCount(): Int {
        return chatPics.size
    }

    /**
     * An itemType outside TYPE_PHOTO, TYPE_SETTING and TYPE_ALBUM falls to the picture layout in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return chatPics[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val chatPic = chatPics[position]

        if (holder is PicViewHolder) {
            ImageLoadUtils.loadRoundedAvatar(context, chatPic.url, 2, 10, holder.ivPhoto)

            ViewClickHelper.throttledClicks(holder.ivSelect).subscribe {
                // Tapping the already selected picture clears the selection. Tapping any other
                // picture replaces the previous selection, so at most one stays selected.
                if (selectedPic == chatPic) {
                    selectedPic = null
                } else {
                    selectedPic = chatPic
                }
                selectListener?.onSelectChanged(selectedPic == null)
                // Each row is notified with payload 0, which routes binding through the
                // three-argument onBindViewHolder below.
                for (i in chatPics.indices) {
                    notifyItemChanged(i, 0)
                }
            }
            updateSelectIcon(position, holder)

        }

        ViewClickHelper.throttledClicks(holder.itemView).subscribe {
            onItemClickListener.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PHOTO -> {
                val view = inflater.inflate(R.layout.item_photo, parent, false)
                PhotoViewHolder(view)
            }

            // TYPE_SETTING rows reuse AlbumViewHolder with their own layout. Photo, setting and
            // album rows get only the row click on bind.
            TYPE_SETTING -> {
                val view = inflater.inflate(R.layout.item_setting, parent, false)
                AlbumViewHolder(view)
            }

            TYPE_ALBUM -> {
                val view = inflater.inflate(R.layout.item_album, parent, false)
                AlbumViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_pic, parent, false)
                PicViewHolder(view)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The default super implementation calls the two-argument onBindViewHolder. Each payload
        // rebind therefore also reloads the image and resubscribes both clicks before the icon is
        // updated.
        super.onBindViewHolder(holder, position, payloads)

        if (holder is PicViewHolder) {
            updateSelectIcon(position, holder)

        }
    }

    /**
     * The selected icon is shown when the entry at this position equals selectedPic. For example,
     * with selectedPic null, every row shows the unselected icon.
     */
    private fun updateSelectIcon(position: Int, holder: PicViewHolder) {
        if (selectedPic == chatPics[position]) {
            // 如果当前选中的 ChatPic 和当前项相同，显示已选中状态
            holder.ivSelect.setImageResource(R.drawable.icon_photo_select) // 选中时的图标
        } else {
            // 未选中时的图标
            holder.ivSelect.setImageResource(R.drawable.icon_photo_unselect)
        }
    }
}
