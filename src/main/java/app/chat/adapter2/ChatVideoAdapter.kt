/*
 * Shows a list of ChatVideo items as rounded thumbnails, each with an audit-status label and a
 * second label driven by buss_type. Taps go to an optional OnItemClickListener. onCreateViewHolder
 * inflates item_chat_video into a VideoViewHolder, and onBindViewHolder fills it from the item at
 * that position. A click handler is attached only if a listener was set before binding. Each
 * overridden method first asks PatchProxy through the static changeQuickRedirect, and returns the
 * proxy's supported result instead of running its body. onRelease has an empty body.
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
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.repository.source.api.ChatVideo
import com.garnevio.xiangyue.rmusercomponent.R

class ChatVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private val context: Context
    private val type: Int
    private val items: List<ChatVideo>
    private val inflater: LayoutInflater
    /**
     * A listener set after rows are bound does not reach those rows until they are rebound.
     */
    private var listener: OnItemClickListener? = null

    constructor(context: Context, type: Int, items: List<ChatVideo>) {
        this.context = context
        this.type = type
        this.items = items

        // The inflater is built once here from the given context and reused by every
        // onCreateViewHolder call.
        inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        if (changeQuickRedirect != null) {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3971, arrayOf<Class<*>>(), Int::class.javaObjectType)
            if (patchProxyResult != null && patchProxyResult.isSupported) {
                return patchProxyResult.result as Int
            }
        }
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (changeQuickRedirect != null) {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 3972, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.javaObjectType), Void::class.java)
            if (patchProxyResult != null && patchProxyResult.isSupported) {
                return
            }
        }
        val itemView: View? = holder.itemView
        val url: String? = items[position].url
        // The cast inside this call smart-casts holder to VideoViewHolder, which is what lets the
        // later auditText and ringText accesses compile. It relies on onCreateViewHolder creating
        // only VideoViewHolder instances. The gender code is fixed at 2 for every video.
        ImageLoadUtils.loadRoundedAvatar(context, url, 2, 10, (holder as VideoViewHolder).loadingView)
        //审核状态
        val stat: Int = items[position].stat
        var text: String? = ""
        // Stat 1 or 4 shows the label with the in-review text, and 2 hides it with the success
        // text. Stat 0 changes only the text and keeps the recycled view's visibility. Other
        // values write an empty string.
        when (stat) {
            1 -> {
                holder.auditText.visibility = View.VISIBLE
                text = "审核中"
            }
            4 -> {
                holder.auditText.visibility = View.VISIBLE
                text = "审核中"
            }
            0 -> {
                text = "审核中"
            }
            2 -> {
                holder.auditText.visibility = View.GONE
                text = "成功"
            }
            else -> {
            }
        }
        val buss_type: Int? = items[position].buss_type
        // Only a value of exactly 1 shows ringText. A null buss_type, or any other number, hides
        // it.
        if (buss_type == 1) {
            holder.ringText.visibility = View.VISIBLE
        } else {
            holder.ringText.visibility = View.GONE
        }
        holder.auditText.setText(text)
        if (listener != null && itemView != null) {
            // A new listener is made on every bind. It reads the holder's position when clicked,
            // not at bind time.
            itemView.setOnClickListener(ChatVideoClickListener(holder, this))
        }
    }

    class ChatVideoClickListener(val holder: RecyclerView.ViewHolder, val adapter: ChatVideoAdapter) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (changeQuickRedirect != null) {
                val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 4926, arrayOf<Class<*>>(View::class.java), Void::class.java)
                if (patchProxyResult != null && patchProxyResult.isSupported) {
                    return
                }
            }
            // layoutPosition reflects where the row is at tap time, so a row that moved after
            // binding reports its new index.
            val position: Int = holder.layoutPosition
            adapter.listener!!.onItemClick(holder.itemView, position)
        }

        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (changeQuickRedirect != null) {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 3970, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaObjectType), RecyclerView.ViewHolder::class.java)
            if (patchProxyResult != null && patchProxyResult.isSupported) {
                return patchProxyResult.result as RecyclerView.ViewHolder
            }
        }
        val itemView: View = inflater.inflate(R.layout.item_chat_video, parent, false)
        return VideoViewHolder(itemView)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun onRelease() {
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingView: ImageView
        val auditText: TextView
        val ringText: TextView

        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        init {
            // The video thumbnail is loaded into this view, which is looked up once here along
            // with both labels.
            loadingView = itemView.findViewById(R.id.iv_loading)
            auditText = itemView.findViewById(R.id.tv_chat_txt_audit)
            ringText = itemView.findViewById(R.id.tv_default_ring)
        }
    }

    companion object {
        /**
         * Shared by every adapter instance. When it is null, every method runs its own body.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
