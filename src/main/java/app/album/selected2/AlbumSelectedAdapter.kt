/*
 * Shows a grid of selected media for a RecyclerView. Each path in the list gets one cell, slot 0
 * is a video cell when showVideo is set, and a trailing add cell appears while there are fewer
 * than maxCount paths. getItemCount and getItemViewType map positions to cell kinds,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the path,
 * the audit map and the upload state. Setting uploadState rebinds every cell, and
 * updateUploadState, then updateDisplayMode, decide what the video cell shows. Clicks reach the
 * listener given to setOnItemClickListener, which must be set before cells bind.
 */
package app.album.selected2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.user.entity.GSAudit
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * audit is only a constructor parameter here; the mutable audit property below takes its first
 * value from it.
 */
class AlbumSelectedAdapter(
    private val context: Context,
    private val mStringList: List<String>, audit: GSAudit,
    private val maxCount: Int, private val thumbSize:Int,
    private val showVideo:Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TYPE_VIDEO only names the slot; when showVideo is false that slot still gets a common photo
     * cell.
     */
    companion object {
        const val TYPE_ADD = 0
        const val TYPE_COMMON = 1
        const val TYPE_VIDEO = 2
    }


    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Only the values 1 and 2 change the video cell's audit layout; null or any other value leaves
     * it as the bind already set it, which is hidden.
     */
    var displayMode:Int? = 2
    var uploadState:CompressState ?= null
    set(value) {
        // Every cell is rebound after the assignment, so the video cell's progress text follows
        // each new state.
        field = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With maxCount 9 and 3 paths there are 4 items (positions 0 to 3, the last being the add
        // cell); with 9 paths there are 9 items and no add cell.
        return if (mStringList.size < maxCount) {
            mStringList.size + 1
        } else {
            mStringList.size
        }
    }

    /**
     * The size branch is checked first, so with an empty list position 0 is the add cell rather
     * than the video cell.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        mStringList.size -> {
            TYPE_ADD
        }
        0->{
            TYPE_VIDEO
        }
        else -> {
            TYPE_COMMON
        }
    }

    /**
     * 是否正在上传中
     */
    fun isUploadInProgress():Boolean{
        // A null state gives false; Failed and UploadSuccess count as finished, while Pending,
        // Running, Success, Idle and any other state count as in progress.
        return uploadState?.let {
            it !is CompressState.UploadSuccess && it !is CompressState.Failed
        }?:false
    }

    /**
     * The setter does not notify the adapter, so a new audit only shows once cells are rebound for
     * another reason.
     */
    var audit = audit
    set(value) {
        field = value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ADD -> {
                AddViewHolder(
                    mLayoutInflater.inflate(
                        R.layout.item_album_selected_add,
                        parent,
                        false
                    )
                )
            }
            TYPE_VIDEO->{
                // The same view type can produce either holder, and onBindViewHolder branches on
                // the holder class, not on the type.
                if(showVideo){
                    VideoViewHolder(
                        mLayoutInflater.inflate(
                            R.layout.item_album_selected_add_video,
                            parent,
                            false
                        )
                    )
                }
                else{
                    CommonViewHolder(
                        mLayoutInflater.inflate(
                            R.layout.item_album_selected_common,
                            parent,
                            false
                        )
                    )
                }

            }
            else -> {
                CommonViewHolder(
                    mLayoutInflater.inflate(
                        R.layout.item_album_selected_common,
                        parent,
                        false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var viewToBindClickEvent: View? = null
        if (holder is AddViewHolder) {
            // Visibility is set in both branches because holders are recycled and may arrive with
            // the previous state.
            if (position >= maxCount) {
                holder.itemView.visibility = View.GONE
            } else {
                holder.itemView.visibility = View.VISIBLE
                viewToBindClickEvent = holder.itemView
            }
        } else if (holder is CommonViewHolder) {
            val path = mStringList[position]
            // A missing audit map or a path absent from it counts as 0; only the value 1 shows the
            // audit overlay.
            var photoAudit = audit.photosAudit?.get(path) ?: 0
            if (photoAudit == 1) {
                holder.auditLayout.visibility = View.VISIBLE
            } else {
                holder.auditLayout.visibility = View.GONE
            }
            ImageLoadUtils.loadRoundedAvatar(context, path, thumbSize, 10, holder.picImage)
            viewToBindClickEvent = holder.itemView
        }else if(holder is VideoViewHolder){
            val videoPath = mStringList[position]
            // An empty path means no video yet, so the placeholder shows; the audit layout is
            // hidden here in both branches and only updateDisplayMode can show it again.
            if (videoPath.isEmpty()){
                holder.emptyLayout.visibility = View.VISIBLE
                holder.videoLayout.visibility = View.GONE
                holder.auditLayout.visibility = View.GONE
            }else{
                holder.emptyLayout.visibility = View.GONE
                holder.videoLayout.visibility = View.VISIBLE
                holder.auditLayout.visibility = View.GONE
                // The upload state is applied only when a video path exists.
                updateUploadState(holder)
            }
            ImageLoadUtils.loadRoundedAvatar(context, videoPath, 2, 10, holder.videoImage)
            viewToBindClickEvent = holder.itemView
        }
        // Clicks are wired only if a listener was set before this bind; layoutPosition is read
        // when the click happens, so it reflects the cell's current place.
        onItemClickListener?.let {
            viewToBindClickEvent?.let {
                view->
                ViewEvents.throttledClicks(view).subscribe {
                    onItemClickListener!!.onItemClick(
                        holder.itemView,
                        holder.layoutPosition
                    )
                }
            }
        }
    }
    /**
     * 更新上传进度
     */
    private fun updateUploadState(holder: VideoViewHolder){
        // Pending shows 0%, Running shows its progress, Success and Idle show 100%, and all three
        // hide the player; Failed hides both the text and the player; UploadSuccess, any other
        // state and a null state show the player and apply the display mode.
        uploadState?.let {
            when(it){
                is CompressState.Pending->{
                    holder.uploadStateText.visibility = View.VISIBLE
                    holder.uploadStateText.text = "上传中:0%"
                    holder.videoPlayer.visibility = View.GONE
                    holder.auditLayout.visibility = View.GONE
                }
                is CompressState.Running->{
                    holder.uploadStateText.visibility = View.VISIBLE
                    holder.uploadStateText.text = "上传中:${it.progress}%"
                    holder.videoPlayer.visibility = View.GONE
                    holder.auditLayout.visibility = View.GONE
                }
                is CompressState.Failed->{
                    holder.uploadStateText.visibility = View.GONE
                    holder.videoPlayer.visibility = View.GONE
                    holder.auditLayout.visibility = View.GONE
                }
                is CompressState.Success->{
                    holder.uploadStateText.visibility = View.VISIBLE
                    holder.uploadStateText.text = "上传中:100%"
                    holder.videoPlayer.visibility = View.GONE
                    holder.auditLayout.visibility = View.GONE
                }
                is CompressState.Idle->{
                    holder.uploadStateText.visibility = View.VISIBLE
                    holder.uploadStateText.text = "上传中:100%"
                    holder.videoPlayer.visibility = View.GONE
                    holder.auditLayout.visibility = View.GONE
                }
                is CompressState.UploadSuccess->{
                    holder.uploadStateText.visibility = View.GONE
                    holder.videoPlayer.visibility = View.VISIBLE
                    updateDisplayMode(holder)
                }
                else->{
                    updateDisplayMode(holder)
                    holder.uploadStateText.visibility = View.GONE
                    holder.videoPlayer.visibility = View.VISIBLE
                }
            }
        }?:run{
            updateDisplayMode(holder)
            holder.uploadStateText.visibility = View.GONE
            holder.videoPlayer.visibility = View.VISIBLE
        }
    }
    /**
     * 根据不同的显示模式调整显示样式
     */
    private  fun updateDisplayMode(holder: VideoViewHolder){
        // Mode 2 hides the audit layout and mode 1 shows it.
        when(displayMode){
            2->{
                holder.auditLayout.visibility = View.GONE
            }
            1->{
                holder.auditLayout.visibility = View.VISIBLE
            }
        }
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val picImage: ImageView = itemView.findViewById(R.id.iv_pic)
        val auditLayout: ConstraintLayout = itemView.findViewById(R.id.cl_audit)
    }
    /**
     * Every view is looked up once when the holder is created, so each of these ids must exist in
     * the video layout.
     */
    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val emptyLayout: RelativeLayout = itemView.findViewById(R.id.rl_empty)
        val videoLayout: ConstraintLayout = itemView.findViewById(R.id.cl_video)
        val auditLayout: ConstraintLayout = itemView.findViewById(R.id.cl_audit)
        val videoImage: ImageView = itemView.findViewById(R.id.iv_video)
        val uploadStateText: TextView = itemView.findViewById(R.id.compress_upload_state)
        val videoPlayer: View = itemView.findViewById(R.id.video_palyer)
    }
}
