/*
 * Shows the chosen picture paths from picList as tiles, plus one add tile at the end while fewer
 * than maxCount are chosen. getItemCount and getItemViewType agree on that extra slot.
 * onCreateViewHolder inflates an add or picture layout by view type, and onBindViewHolder loads
 * the image and routes clicks to the OnItemActionListener given to setOnItemClickListener. The
 * DragCallback methods reorder or remove entries in picList itself, the list object the caller
 * passed in, and notify RecyclerView so positions stay in step. Each method first calls
 * PatchProxy.proxy with changeQuickRedirect and returns that result early when it isSupported.
 */
package app.album.selected

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.DragCallback
import app.media.ImageLoadUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.rmusercomponent.R
import java.util.Collections

class SelectedPicAdapter(private val context: Context, private val picList: ArrayList<String>, private val maxCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DragCallback {
    companion object {
        /**
         * Passed to each PatchProxy.proxy call made by this adapter's methods and listeners.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * View type values; TYPE_ADD is returned only for the slot one past the last picture.
         */
        const val TYPE_ADD = 0
        const val TYPE_PIC = 1
    }

    private val layoutInflater = LayoutInflater.from(context)

    private var onItemClickListener: OnItemActionListener? = null

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4024,
            arrayOf<Class<*>>(), Int::class.javaObjectType)
        if (result.isSupported) {
            return (result.result as Number).toInt()
        }
        // With 3 pictures and maxCount 9 the count is 4, the fourth slot being the add tile; with
        // 9 pictures it is 9 and no add slot is counted.
        if (picList.size < maxCount) {
            return picList.size + 1
        }
        return picList.size
    }

    override fun getItemViewType(position: Int): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 4026,
            arrayOf<Class<*>>(Int::class.javaObjectType), Int::class.javaObjectType)
        if (result.isSupported) {
            return (result.result as Number).toInt()
        }
        // The add tile can only sit at position picList.size, matching the extra slot counted in
        // getItemCount.
        return if (position == picList.size && picList.size < maxCount) TYPE_ADD else TYPE_PIC
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 4025,
                arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.javaObjectType),
                Void::class.java).isSupported
        ) {
            return
        }
        // The add tile binds no data; only the itemView click and long-click listeners below are
        // set on it.
        if (holder is AddViewHolder) {
        } else if (holder is PicViewHolder) {
            val pic = picList[position]
            ImageLoadUtils.loadRoundedImage(context, pic, 10, holder.picView)
            // The listener reads holder.layoutPosition at click time rather than the bound
            // position, so a tile moved by dragging reports where it is now.
            holder.deleteView.setOnClickListener(fun(view: View) {
                if (PatchProxy.proxy(arrayOf<Any?>(holder, this@SelectedPicAdapter, view),
                        null,
                        changeQuickRedirect,
                        true,
                        4031,
                        arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, SelectedPicAdapter::class.java, View::class.java),
                        Void::class.java).isSupported
                ) {
                    return
                }
                val position = holder.layoutPosition
                onItemClickListener?.onItemDelete(holder.itemView, position)
            })
        }
        // Both tile types get these listeners; a click on the add tile reports position
        // picList.size, which lets the listener tell it apart from pictures.
        holder.itemView?.run {
            setOnClickListener(fun(view: View) {
                if (PatchProxy.proxy(arrayOf<Any?>(holder, this@SelectedPicAdapter, view),
                        null,
                        changeQuickRedirect,
                        true,
                        4032,
                        arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, SelectedPicAdapter::class.java, View::class.java),
                        Void::class.java).isSupported
                ) {
                    return
                }
                val position = holder.layoutPosition
                onItemClickListener?.onItemClick(holder.itemView, position)
            })
            // Returning true consumes the long press so no click follows it.
            setOnLongClickListener {
                onItemClickListener?.onItemLongClick(holder)
                true
            }
        }


    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(group, Integer(i)),
            this,
            changeQuickRedirect,
            false,
            4023,
            arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaObjectType),
            RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        // Any view type other than TYPE_ADD gets a picture holder.
        return if (i == TYPE_ADD) {
            val view = layoutInflater.inflate(R.layout.item_album_selected_add, group, false)
            AddViewHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.item_microblog_pic_common, group, false)
            PicViewHolder(view)
        }
    }

    override fun onItemMove(source: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(source, target),
                this,
                changeQuickRedirect,
                false,
                4027,
                arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, RecyclerView.ViewHolder::class.java),
                Void::class.java).isSupported
        ) {
            return
        }
        // Both holders must be non-null. A swap happens only when both positions are picture
        // slots, so the add tile never moves and pictures are not dropped onto it. For example,
        // positions 1 and 2 swap picList entries 1 and 2.
        val sourcePosition = source!!.adapterPosition
        val targetPosition = target!!.adapterPosition
        //数据交换
        if (sourcePosition < picList.size && targetPosition < picList.size) {
            Collections.swap(picList, sourcePosition, targetPosition)
            notifyItemMoved(sourcePosition, targetPosition)
        }
        // The dragged tile's scale is set back to 1 after each move step.
        onItemSelected(source)
    }

    override fun onItemDismiss(holder: RecyclerView.ViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 4029,
                arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), Void::class.java).isSupported
        ) {
            return
        }
        // Enlarges the tile by 1.2 on both axes; onItemSelected sets both back to 1.
        holder?.itemView?.scaleX = 1.2f
        holder?.itemView?.scaleY = 1.2f

    }

    override fun onItemSelected(holder: RecyclerView.ViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 4030,
                arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), Void::class.java).isSupported
        ) {
            return
        }
        holder?.itemView?.scaleX = 1f
        holder?.itemView?.scaleY = 1f
    }

    override fun onItemClear(holder: RecyclerView.ViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 4028,
                arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), Void::class.java).isSupported
        ) {
            return
        }
        //数据刷新
        val index = holder!!.adapterPosition
        // Removes the entry at the holder's current adapter position from picList and notifies
        // RecyclerView. Once fewer than maxCount remain, getItemCount again counts an add slot.
        picList.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * Passing null clears the listener, and the click callbacks are then skipped by their safe
     * calls.
     */
    fun setOnItemClickListener(listener: OnItemActionListener?) {
        onItemClickListener = listener
    }

    /**
     * Holds no views of its own; its type alone marks the add tile in onBindViewHolder.
     */
    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Looked up once per holder, so the picture layout must contain iv_pic and iv_delete.
         */
        val picView: ImageView = itemView.findViewById(R.id.iv_pic)
        val deleteView: ImageView = itemView.findViewById(R.id.iv_delete)
    }

    /**
     * Positions passed in are layout positions read when the tap happens.
     */
    interface OnItemActionListener {
        fun onItemClick(view: View?, position: Int)
        fun onItemLongClick(holder: RecyclerView.ViewHolder)
        fun onItemDelete(view: View?, position: Int)
    }
}
