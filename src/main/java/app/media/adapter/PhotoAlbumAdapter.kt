/*
 * Shows a mutable list of picture URLs as rounded images, one inflated album item per entry. Every
 * image loads with the same corner value of 5, and singleColumn changes only the loader's second
 * argument, to 1 or 2. Clicks are throttled and forwarded with the row's current layout position,
 * but only for rows bound while onItemClickListener is set.
 */
package app.media.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.view.click.ViewEvents
import com.garnevio.xiangyue.rmusercomponent.R

class PhotoAlbumAdapter(
    private val context: Context,
    private val singleColumn: Boolean,
    private val list: MutableList<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AlbumClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    var onItemClickListener: AlbumClickListener? = null

    /**
     * Uses layoutPosition at tap time, so the index reported follows the row's current place in
     * the layout rather than the position used at bind.
     */
    private fun notifyItemClick(holder: RecyclerView.ViewHolder) {
        val layoutPosition = holder.layoutPosition
        onItemClickListener!!.onItemClick(holder.itemView, layoutPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PhotoViewHolder(mLayoutInflater.inflate(R.layout.item_personal_photo_album, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val itemView = holder.itemView
        val picUrl = list[pos]
        ImageLoadUtils.loadRoundedAvatar(
            context,
            picUrl,
            if (singleColumn) 1 else 2,
            5,
            (holder as PhotoViewHolder).imageView
        )
        // When the listener is null at bind time, the row gets no click subscription.
        if (onItemClickListener != null && itemView != null) {
            ViewEvents.throttledClicks(itemView).subscribe {
                notifyItemClick(holder)
            }
        }
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_pic)
    }
}
