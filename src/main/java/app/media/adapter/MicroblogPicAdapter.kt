/*
 * Binds a list of picture URLs into RecyclerView rows, each inflated from one item layout and
 * filled through ImageLoadUtils. When the list holds exactly one picture, the image view is sized
 * from an aspect ratio looked up in SizeTable. That ratio comes from the supplied size when both
 * its sides are non-zero, and otherwise from the loaded bitmap once it arrives. With more than one
 * picture, each loads rounded and keeps the layout's own size. Taps reach onItemClickListener only
 * for rows bound while it was set, and recycled rows have their Glide load cleared.
 */
package app.media.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils
import app.media.adapter.Size as PicSize
import app.media.ImageLoadUtils
import app.view.click.ViewEvents
import com.garnevio.xiangyue.rmusercomponent.R

class MicroblogPicAdapter(
    private val context: Context,
    private val singleColumn: Boolean,
    private val list: List<String>,
    private val size: Size? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface PicClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    var onItemClickListener: PicClickListener? = null

    /**
     * Turns the bitmap's width-to-height ratio into a dp size through SizeTable, then into pixels.
     * For example, an 800x400 bitmap gives a ratio of 2.0. The layout params are changed in place,
     * and the bitmap is set into the view only after that.
     */
    private fun resizeImageView(imageView: ImageView, bitmap: Bitmap) {
        val imgSize: PicSize = SizeTable.sizeFor((bitmap.width.toDouble() /  bitmap.height.toDouble()))
        val width: Int = DisplayUtils.dpToPx(context, imgSize.width.toFloat())
        val height = DisplayUtils.dpToPx(context, imgSize.height.toFloat())
        val layoutParam = imageView.layoutParams
        layoutParam.width = width
        layoutParam.height = height
        imageView.setImageBitmap(bitmap)
    }

    /**
     * Reports layoutPosition at tap time rather than the position used at bind, so the index
     * matches the row as it is currently laid out.
     */
    private fun notifyItemClick(holder: RecyclerView.ViewHolder) {
        val layoutPosition = holder.layoutPosition
        onItemClickListener!!.onItemClick(holder.itemView, layoutPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PicViewHolder(mLayoutInflater.inflate(R.layout.item_microblog_pic, parent, false))
    }

    override fun getItemCount(): Int = list.size

    /**
     * Cancels any load still aimed at this holder's image view, so a reused row does not receive a
     * picture meant for its previous item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        com.bumptech.glide.Glide
            .with(context)
            .clear((holder as PicViewHolder).imageView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val picUrl = list[position]
        val imageView = (holder as PicViewHolder).imageView
        if (itemCount == 1) {
            // A single picture is sized from its aspect ratio
            val imgWidth = size?.width ?: 0
            val imgHeight = size?.height ?: 0
            // If either dimension is missing or zero, the ratio can only come from the decoded
            // bitmap, so sizing happens inside the load callback.
            if (imgWidth == 0 || imgHeight == 0) {
                ImageLoadUtils.loadAvatarWithCallback(
                    context,
                    picUrl,
                    if (singleColumn) 1 else 2,
                    imageView
                ) { bitmap, _ ->
                    resizeImageView(imageView, bitmap)
                }
            } else {
                // For example, a size of 1080x1920 gives a ratio of 0.5625. The params are set
                // before the load starts, so the view already has its target size.
                val imgSize = SizeTable.sizeFor((imgWidth.toDouble() / imgHeight.toDouble()).toDouble())
                val width = DisplayUtils.dpToPx(context, imgSize.width.toFloat())
                val height = DisplayUtils.dpToPx(context, imgSize.height.toFloat())
                val layoutParams = imageView.layoutParams
                layoutParams.height = height
                layoutParams.width = width
                ImageLoadUtils.loadRoundedAvatar(
                    context,
                    picUrl,
                    if (singleColumn) 1 else 2,
                    5,
                    imageView
                )
            }
        } else {
            // With several pictures, no resizing happens and the view keeps the size given by its
            // layout.
            ImageLoadUtils.loadRoundedAvatar(
                context,
                picUrl,
                if (singleColumn) 1 else 2,
                5,
                imageView
            )
        }
        // A listener assigned after a row is bound gets no clicks from that row until the row is
        // bound again.
        if (onItemClickListener != null) {
            ViewEvents.throttledClicks(itemView).subscribe {
                notifyItemClick(holder)
            }
        }
    }


    class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_pic)
    }
}
