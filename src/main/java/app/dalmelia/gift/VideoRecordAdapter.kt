/*
 * Binds a list of video call records into RecyclerView rows showing the peer's round portrait,
 * nickname, ID, online badge, a call-state icon and a duration line. Each holder is inflated once
 * and rebound by position. Taps on the whole card or on the video cover are passed, as positions,
 * to the optional listener, which the host sets after construction.
 */
package app.dalmelia.gift

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.VideoRecordItemModel

import app.media.ImageLoadUtils
import app.user.profile.ViewClickHelper

/**
 * Both getItemCount and onBindViewHolder read the records list directly, so it must not change
 * without notifying the adapter.
 */
class VideoRecordAdapter(
    val context: Context,
    val records: List<VideoRecordItemModel>
) : RecyclerView.Adapter<VideoRecordAdapter.VideoRecordViewHolder>() {

    // 🌟 1. 定义接口回调
    interface OnRecordClickListener {
        fun onItemClick(position: Int) // 点击整个卡片
        fun onVideoClick(position: Int) // 点击视频按钮
    }

    /**
     * Stays null until the host assigns it; taps made while it is null are dropped by the safe
     * calls below.
     */
    var listener: OnRecordClickListener? = null

    override fun getItemCount(): Int {
        return records.size
    }

    inner class VideoRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var portrait: ImageView = itemView.findViewById(R.id.portraitView)
        var nickname: TextView = itemView.findViewById(R.id.tv_name)
        var onlineStatus: TextView = itemView.findViewById(R.id.tv_is_online)
        var uid: TextView = itemView.findViewById(R.id.tv_video_uid)
        var callStatusIcon: ImageView = itemView.findViewById(R.id.iv_video_state)
        var duration: TextView = itemView.findViewById(R.id.tv_video_duration)
        var itemLayout: ConstraintLayout = itemView.findViewById(R.id.cl_item)
        val videoCover: ImageView = itemView.findViewById(R.id.iv_video)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoRecordViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = inflater.inflate(R.layout.item_video_record, parent, false)
        return VideoRecordViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoRecordViewHolder, position: Int) {
        val record = records[position]
        // peer_info may be null, and every use below goes through a safe call; in that case the
        // portrait loader gets gender 2 as its fallback.
        val peerInfo = record.peer_info

        // 1. 加载头像
          ImageLoadUtils.loadCircleImage(context, peerInfo?.portrait, holder.portrait, peerInfo?.gender?:2)

        // 2. 显示数据
        holder.nickname.text = peerInfo?.nick
        holder.uid.text = "ID:${peerInfo?.uid}"

        // Both branches set visibility because holders are reused; a missing peer or any value
        // other than 1 hides the badge.
        if(peerInfo?.online==1){
            holder.onlineStatus.visibility=View.VISIBLE
        }else{
            holder.onlineStatus.visibility=View.GONE
        }

        // 3. 通话状态图标
        when (record.call_status) {
            // Statuses 1, 2 and 3 each pick a drawable, and any other value clears the image so a
            // recycled row doesn't keep the last icon.
            1 -> holder.callStatusIcon.setImageResource(R.drawable.ic_video_call_out)
            2 -> holder.callStatusIcon.setImageResource(R.drawable.ic_video_call_in)
            3 -> holder.callStatusIcon.setImageResource(R.drawable.ic_video_refuse)
            else -> holder.callStatusIcon.setImageDrawable(null)
        }

        // 4. 时长显示
        if(record.video_time_desc?.contains("未接")==true){
            // Only when the description contains the marker text is it wrapped in a colored font
            // tag and parsed as HTML; in both branches the call time follows after two spaces.
            holder.duration.text= Html.fromHtml("<font color='#FF4B65'>"+record.video_time_desc +"</font>" +" " +" "+record.call_time_desc)
        }else{
            holder.duration.text=record.video_time_desc +" " +" "+record.call_time_desc
        }

        // 5. Item 整体点击事件
        ViewClickHelper.clicks(holder.itemLayout)
            .subscribe {
                // A new subscription is made on every bind, and it sends the position this row had
                // when it was bound.
                listener?.onItemClick(position)
            }

        // 6. 视频按钮点击事件
        ViewClickHelper.clicks(holder.videoCover)
            .subscribe {
                listener?.onVideoClick(position)
            }
    }
}
