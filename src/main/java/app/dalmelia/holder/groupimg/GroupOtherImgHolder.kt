/*
 * Binds a chat image model into its row view by filling the nick, avatar and image. The picture
 * view takes the model's width and height only when both are nonzero. A throttled avatar tap
 * passes the model's user to portraitClick. A long press on the avatar calls jumpHomePage with the
 * model, and a debounced tap on the picture opens the image in PhotoViewActivity.
 */
package app.dalmelia.holder.groupimg

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.activity.PhotoViewActivity
import com.garnevio.xiangyue.imbizcomponent.exts.jumpHomePage
import com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemGroupOtherImgModelView
import app.dalmelia.model.chatimg.ChatImgModel
import app.ui.base.holder.BaseItemHolder
import app.view.listener.DebouncedClickListener
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import im.model.BaseUserInfo

class GroupOtherImgHolder (view: ItemGroupOtherImgModelView, val portraitClick: (BaseUserInfo) -> Unit) : BaseItemHolder<ItemGroupOtherImgModelView,ChatImgModel>(view) {
    override fun bind(data: ChatImgModel) {
        itemView.findViewById<TextView>(R.id.name).text = data.userMModel?.nick
        // The avatar style argument is 2 unless the profile reports the primary avatar style, in
        // which case it is 1.
        ImageLoadUtils.loadAvatarWithPlaceholder(context,data.userMModel?.portrait,if(!ProfilePresenter.getInstance().isPrimaryAvatarStyle()) 2 else 1,itemView.findViewById<PortraitView>(R.id.portraitView).portrait)
        ImageLoadUtils.loadRoundedImageWithPlaceholder(context,data.img, 12,itemView.findViewById<ImageView>(R.id.img),R.drawable.shape_place_holder)
        // If either dimension is zero, the picture keeps its current layout size.
        if(data.width != 0 && data.height != 0){
            itemView.findViewById<ImageView>(R.id.img).layoutParams.width = data.width
            itemView.findViewById<ImageView>(R.id.img).layoutParams.height = data.height
        }

        // Tapping does nothing when userMModel is null.
        itemView.findViewById<PortraitView>(R.id.portraitView).throttledClicks().subscribe {
            data.userMModel?.let { portraitClick.invoke(it) }
        }
        itemView.findViewById<PortraitView>(R.id.portraitView).setOnLongClickListener {
            jumpHomePage(activity,data)
            // Returning true consumes the long press.
            true
        }
        itemView.findViewById<ImageView>(R.id.img).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The `!!` throws NullPointerException if img is null.
                PhotoViewActivity.start(context,data.img!!)
            }
        })
    }
}
