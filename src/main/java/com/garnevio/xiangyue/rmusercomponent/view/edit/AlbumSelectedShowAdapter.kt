/*
 * Drives a RecyclerView grid from a list of image urls. Each bound cell gets a picture (the url,
 * or a placeholder when it is empty) and a status label, and a trailing add cell appears while the
 * list is under max. When showVideo is set, cell 0's label comes from two separately pushed
 * values, videoState and videoStat, and each setter redraws only that cell. Other cells read
 * per-photo stats from audit, which setAudit swaps in with a full redraw. Clicks go out through
 * one listener with the cell's position, the add cell included.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.user.entity.GSAudit
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * The photo grid of the edit page: with showVideo, slot 0 is the profile video (its review stat
 * and upload state); then the photos (each with its review state from audit); then an add cell
 * while fewer than max are shown. gender 1/2 only picks the placeholder.
 */
class AlbumSelectedShowAdapter(
    private val context: Context,
    private val list: MutableList<String>,
    private var audit: GSAudit?,
    private val max: Int,
    private val gender: Int,
    private val showVideo: Boolean
) : RecyclerView.Adapter<AlbumSelectedShowAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private var listener: OnItemClickListener? = null
    private var videoState: VideoUploadState? = null
    /**
     * Starts at 1, so until setVideoStat is called a non-empty video url already shows the
     * to-be-improved label.
     */
    private var videoStat = 1

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setAudit(audit: GSAudit?) {
        this.audit = audit
        notifyDataSetChanged()
    }

    fun setVideoState(state: VideoUploadState) {
        videoState = state
        // Skipped on an empty list, because cell 0 is then the add cell, not the video.
        if (showVideo && list.isNotEmpty()) notifyItemChanged(0)
    }

    fun isVideoUploading(): Boolean = videoState?.isBusy == true

    /** The review stat of the profile video (1 under review, 2 passed …). */
    fun getVideoStat(): Int = videoStat

    fun setVideoStat(stat: Int) {
        videoStat = stat
        if (showVideo && list.isNotEmpty()) notifyItemChanged(0)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.iv_album)!!
        val state: TextView = view.findViewById<TextView>(R.id.tv_state)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.user_item_album_selected, parent, false))

    /**
     * E.g. with max 6, four urls give 5 cells (the last is the add cell), and six urls give 6
     * cells with no add cell.
     */
    override fun getItemCount(): Int = if (list.size < max) list.size + 1 else list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The position is read when tapped, not at bind time, so it follows later moves of the
        // cell.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
        if (position == list.size) {
            holder.image.setImageResource(R.drawable.user_is_add_voice)
            holder.state.text = ""
            return
        }
        val url = list[position]
        if (showVideo && position == 0) {
            // Upload progress wins over the review stat: the stat label shows only when videoState
            // matches none of these branches, null included.
            holder.state.text = when (val s = videoState) {
                is VideoUploadState.Compressing -> "${s.progress}%"
                VideoUploadState.Uploading, is VideoUploadState.Compressed, VideoUploadState.Pending -> context.getString(R.string.video_uploading_progress)
                VideoUploadState.UploadFail, VideoUploadState.CompressFail -> context.getString(R.string.upload_fail)
                else -> if (videoStat == 1 && url.isNotEmpty()) context.getString(R.string.tobe_improved) else ""
            }
        } else {
            // With the video in slot 0, cell 3 reads audit.photo[2]; a missing audit or index
            // counts as 0, so no label is shown.
            val index = if (showVideo) position - 1 else position
            val stat = audit?.photo?.getOrNull(index) ?: 0
            holder.state.text = if (stat == 1) context.getString(R.string.tobe_improved) else ""
        }
        if (url.isEmpty()) {
            holder.image.setImageResource(if (gender == 1) R.drawable.common_icon_nan else R.drawable.common_icon_nv)
        } else {
            ImageLoadUtils.loadUrl(context, url, holder.image)
        }
    }
}
