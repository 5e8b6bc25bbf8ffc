/*
 * Binds one certification-status entry to an AuthenticationItemView row. It sets the certification
 * type text, and shows the current profile UID only for the entry whose cert_key is 1. It maps
 * cert_status to a status label, colour and arrow visibility. It routes row clicks to the callback
 * passed in, together with the entry and its adapter position.
 */
package app.user.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garnevio.xiangyue.repository.source.api.UserCertStatusItem
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.edit.adapter.AuthenticationItemView

import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BaseItemHolder

import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks

/**
 * onDeleteAction receives the bound entry and the holder's adapter position at click time.
 */
class AuthenticationItemHolder(
        view: AuthenticationItemView,
        private  val onDeleteAction: (UserCertStatusItem, pos: Int) -> Unit) : BaseItemHolder<AuthenticationItemView, UserCertStatusItem>(view) {

    override fun bind(item: UserCertStatusItem) {
        itemView.findViewById<TextView>(R.id.tv_authentication_base_txt).text =item.cert_type
        // The UID line is hidden again in the else branch, because a recycled view may still show
        // it from an earlier entry.
        if (item.cert_key == 1){
            itemView.findViewById<TextView>(R.id.tv_authentication_uid_txt).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_authentication_uid_txt).text ="UID:"+ ProfilePresenter.getInstance().uid
        }else{
            itemView.findViewById<TextView>(R.id.tv_authentication_uid_txt).visibility=View.GONE
        }
        // Statuses 1 and 4 use the highlight colour and show the arrow; 2 and 3 use grey and hide
        // it. Any other value leaves the label, colour and arrow as an earlier bind set them.
        when(item.cert_status){
            1 -> {
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).text = "未提交"
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).setTextColor(context.resources.getColor(R.color.unread_msg_point_color))
                itemView.findViewById<ImageView>(R.id.iv_base_arrow).visibility=View.VISIBLE
            }
            2 -> {
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).text = "已提交"
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).setTextColor(context.resources.getColor(R.color.color_666666))
                itemView.findViewById<ImageView>(R.id.iv_base_arrow).visibility=View.GONE
            }
            3 -> {
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).text = "审核通过"
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).setTextColor(context.resources.getColor(R.color.color_666666))
                itemView.findViewById<ImageView>(R.id.iv_base_arrow).visibility=View.GONE
            }
            4 -> {
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).text = "请重新提交"
                itemView.findViewById<TextView>(R.id.tv_authentication_base_status).setTextColor(context.resources.getColor(R.color.unread_msg_point_color))
                itemView.findViewById<ImageView>(R.id.iv_base_arrow).visibility=View.VISIBLE
            }
        }
        // throttledClicks filters rapid repeat taps, and adapterPosition is read when the click
        // arrives rather than at bind time.
        itemView.throttledClicks().subscribe { onDeleteAction?.invoke(item, adapterPosition) }
    }


}
