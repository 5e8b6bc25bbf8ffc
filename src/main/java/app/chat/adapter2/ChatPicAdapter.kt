/*
 * Shows a list of ChatPic images as rounded thumbnails, each with an audit-status label, and
 * passes row taps to an optional OnItemClickListener. onCreateViewHolder inflates item_chat_pic
 * into a PicViewHolder. onBindViewHolder loads that row's url and sets the label from its status.
 * A click handler is attached only if a listener was already set when the row is bound. Each
 * overridden method first calls PatchProxy through the static changeQuickRedirect, and returns the
 * proxy's result when it is supported instead of running its own body.
 */
package app.chat.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.repository.source.api.ChatPic
import com.garnevio.xiangyue.rmusercomponent.R

class ChatPicAdapter(private val context: Context, private val type: Int, private val items: List<ChatPic>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read at bind time and again at click time, so rows bound before setOnItemClickListener get
     * no click handler until they are rebound.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        if (changeQuickRedirect != null) {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4021, arrayOf<Class<*>>(), Int::class.javaObjectType)
            if (patchProxyResult != null && patchProxyResult.isSupported) {
                return patchProxyResult.result as Int
            }
        }
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (changeQuickRedirect != null) {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 4022, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.javaObjectType), Void::class.java)
            if (patchProxyResult != null && patchProxyResult.isSupported) {
                return
            }
        }
        val itemView: View? = holder.itemView
        //图片
        val url: String? = items[position].url
        var gender: Int
        // The gender code passed to the image loader is 1 when the current profile is male and 2
        // otherwise, so it does not depend on the item.
        val isMale = ProfilePresenter.getInstance().isMale
        gender = if (isMale) {
            1
        } else {
            2
        }
        // This cast works only because onCreateViewHolder creates PicViewHolder instances.
        val viewHolder: PicViewHolder = holder as PicViewHolder
        ImageLoadUtils.loadRoundedAvatar(context, url, gender, 10, viewHolder.picView)
        var text: String? = ""
        // Status 1 or 4 shows the label with the in-review text, and 2 hides it and sets the
        // success text. Status 0 sets the in-review text but leaves visibility as the recycled
        // view had it. Any other status writes an empty string and also leaves visibility
        // unchanged.
        when (items[position].status) {
            1 -> {
                viewHolder.auditText.visibility = View.VISIBLE
                text = "审核中"
            }
            4 -> {
                viewHolder.auditText.visibility = View.VISIBLE
                text = "审核中"
            }
            0 -> {
                text = "审核中"
            }
            2 -> {
                viewHolder.auditText.visibility = View.GONE
                text = "成功"
            }
            else -> {
            }
        }
        viewHolder.auditText.setText(text)
        if (listener != null && itemView != null) {
            // A new listener is created on every bind. It keeps the holder rather than this
            // position, so the click reports where the row sits at the moment it is tapped.
            itemView.setOnClickListener(ChatPicClickListener(holder, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (changeQuickRedirect != null) {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 4020, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaObjectType), RecyclerView.ViewHolder::class.java)
            if (patchProxyResult != null && patchProxyResult.isSupported) {
                return patchProxyResult.result as RecyclerView.ViewHolder
            }
        }
        val itemView: View = inflater.inflate(R.layout.item_chat_pic, parent, false)
        return PicViewHolder(itemView)
    }

    class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once in init, so binding does not search the layout again.
         */
        val picView: ImageView
        val auditText: TextView

        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        init {
            picView = itemView.findViewById(R.id.iv_pic)
            auditText = itemView.findViewById(R.id.tv_chat_txt_audit)
        }
    }

    class ChatPicClickListener(val holder: RecyclerView.ViewHolder, val adapter: ChatPicAdapter) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (changeQuickRedirect != null) {
                val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 5268, arrayOf<Class<*>>(View::class.java), Void::class.java)
                if (patchProxyResult != null && patchProxyResult.isSupported) {
                    return
                }
            }
            // layoutPosition is read when the click happens, so a row that moved after binding
            // reports its current position.
            val position: Int = holder.layoutPosition
            adapter.listener!!.onItemClick(holder.itemView, position)
        }

        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    interface OnItemClickListener {
        /**
         * Receives the tapped row view and its layout position within this adapter's list.
         */
        fun onItemClick(view: View?, position: Int)
    }

    companion object {
        /**
         * Shared by all instances. While it is null, every method runs its own body.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
