/*
 * Binds each FirstChatUser to a row showing a nickname, a rounded avatar and a greeting button.
 * The button's text, colour, icon and border depend on isSend. Only the button area, likeLayout,
 * is clickable, and a tap forwards the row position to clickListener. FirstChatAdapter creates one
 * of these adapters per entry and relies on list being a var that it can reassign before
 * notifying.
 */
package app.dalmelia.gift

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.widget.RoundImageView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.FirstChatUser

class UserListAdapter(val context: Context, var list: List<FirstChatUser>) :
    RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {
    /**
     * While this is null, taps on the button do nothing.
     */
    var clickListener: OnUserClickListener? = null

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = list.get(position)
        holder.nameView.text = list.get(position).nick

        // Each branch sets the label, colour, icon and border, so a recycled row cannot mix
        // styling from both states.
        if (user.isSend) {    // 已打招呼
            holder.greetView.text = "发消息"
            holder.greetView.setTextColor(Color.parseColor("#4598d4"))
            val chatIcon: Drawable = context.getResources().getDrawable(R.drawable.ic_online_chat)
            holder.chatIcon.setImageDrawable(chatIcon)
            holder.likeLayout.setBackgroundResource(R.drawable.shape_corner16_border_4598d4)
        } else {
            holder.greetView.text = "搭讪"
            holder.greetView.setTextColor(context.getResources().getColor(R.color.online_hello_textcolor))
            val chatIcon: Drawable = context.getResources().getDrawable(R.drawable.ic_like_main)
            holder.chatIcon.setImageDrawable(chatIcon)
            holder.likeLayout.setBackgroundResource(R.drawable.shape_corner16_border_ff4b65)
        }

        // The portrait is reloaded into avatarView with rounded corners on every bind.
        ImageLoadUtils.loadRoundedCorners(
            context,
            user.portrait,
            1,
            holder.avatarView,
            5.0f)

        // The listener is replaced on each bind, so it carries this row's bind-time position.
        holder.likeLayout.setOnClickListener {
            clickListener?.onUserClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false)
        return UserViewHolder(inflate)
    }

    /**
     * The views are looked up once per created holder and then reused across binds.
     */
    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatarView: RoundImageView = itemView.findViewById(R.id.portraitView)

        var nameView: TextView = itemView.findViewById(R.id.tv_name)

        var greetView: TextView = itemView.findViewById(R.id.tv_is_like)

        var chatIcon: ImageView = itemView.findViewById(R.id.iv_online_chat)

        var likeLayout: RelativeLayout = itemView.findViewById(R.id.rl_like)
    }

    interface OnUserClickListener{
        fun onUserClick(position: Int)
    }
}
