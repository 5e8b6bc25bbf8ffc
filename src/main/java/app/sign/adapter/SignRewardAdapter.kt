/*
 * Feeds a RecyclerView with one tile per entry of a sign-in reward list taken from SignListData,
 * and gives the final entry its own layout. getItemViewType marks the last position,
 * onCreateViewHolder inflates the matching layout into one of two holder classes, and
 * onBindViewHolder picks a signed, current or future style for the tile before filling in the coin
 * amount, description and image. Every method here, and every holder property setter, first asks
 * PatchProxy whether the shared companion changeQuickRedirect handles it. If it does, that result
 * is used and the body written here is skipped.
 */
package app.sign.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.repository.source.api.SignListData
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * Holds the Context used for inflation, resources and image loading, and the SignListData whose
 * sign_tab supplies both the reward entries and cur_sign_day.
 */
class SignRewardAdapter(
        val currentContext: Context,
        val data: SignListData
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once when the adapter is built, so getItemCount reports this snapshot size. A null
     * sign_reward_list throws here through !!, before any binding happens.
     */
    var rewardCount = data.sign_tab.sign_reward_list!!.size

    /**
     * The two view-type ids must stay distinct and agree between getItemViewType and
     * onCreateViewHolder, because onCreateViewHolder treats any type other than normalViewType as
     * the last day.
     */
    var normalViewType = 1
    var lastDayViewType = 2

    override fun getItemCount(): Int {
        return rewardCount
    }

    /**
     * Only the final index gets lastDayViewType. With 7 rewards, positions 0 to 5 are normal and
     * position 6 is the last day. With 0 rewards, no position is ever asked for.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == rewardCount - 1) {
            lastDayViewType
        } else {
            normalViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When changeQuickRedirect is set and claims this method, its replacement has already run
        // and binding stops here.
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 3904, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.javaObjectType), Void::class.java).isSupported) {
            return
        }
        // Looks up the reward for this position. If the list is null, the result is null and the
        // tile is left unbound, so a recycled holder keeps whatever it showed before.
        val reward = data?.sign_tab?.sign_reward_list?.let {
            if (data?.sign_tab != null && it != null) {
                it[position]
            } else {
                null
            }
        }
        if (reward != null) {
            // The branch follows the holder's own view type, which getItemViewType set, so the
            // casts below match the class that onCreateViewHolder built.
            if (holder.itemViewType == lastDayViewType) {
                holder as LastDayViewHolder
                if (reward.is_sign == true) {
                    styleSignedLastDay(holder)
                    holder.chooseIcon.visibility = View.VISIBLE
                } else {

                    // cur_sign_day counts from 1 while positions count from 0. With cur_sign_day
                    // 3, position 2 gets the current style and every other unsigned position gets
                    // the future style. A null cur_sign_day throws through !!.
                    if (data?.sign_tab?.cur_sign_day!! - 1 == position) {
                        styleCurrentLastDay(holder)
                    } else {
                        styleFutureLastDay(holder)
                    }
                    // The check mark is hidden on every unsigned bind because holders are
                    // recycled; a tile that was signed before would otherwise keep showing it.
                    holder.chooseIcon.visibility = View.GONE
                }
                // Amount, description and image are written after the style in every case,
                // whatever the sign state.
                holder.coinSumText.text = "金币 x${reward.reward}"
                holder.dayText.text = reward.desc
                ImageLoadUtils.loadUrl(currentContext, reward.img_url, holder.coinIcon)
            } else {
                // Normal tiles follow the same three-way choice as the last day, with the same
                // 1-based day comparison, but through the NormalDayViewHolder styles, which also
                // toggle signedBg.
                holder as NormalDayViewHolder
                if (reward.is_sign == true) {
                    styleSignedNormalDay(holder)
                    holder.chooseIcon.visibility = View.VISIBLE
                } else {
                    if (data?.sign_tab?.cur_sign_day!! - 1 == position) {
                        styleCurrentNormalDay(holder)
                    } else {
                        styleFutureNormalDay(holder)
                    }
                    holder.chooseIcon.visibility = View.GONE
                }
                holder.coinSumText.text = "金币 x${reward.reward}"
                holder.dayText.text = reward.desc
                ImageLoadUtils.loadUrl(currentContext, reward.img_url, holder.coinIcon)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 3903, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaObjectType), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        // Any view type other than normalViewType inflates the last-day layout. Inflating with
        // attachToRoot false lets the RecyclerView add the view itself, while the parent still
        // supplies layout params.
        return if (viewType == normalViewType) {
            NormalDayViewHolder(LayoutInflater.from(currentContext).inflate(R.layout.item_sign_day, parent, false))
        } else {
            LastDayViewHolder(LayoutInflater.from(currentContext).inflate(R.layout.item_sign_last_day, parent, false))
        }
    }

    //签到的普通日背景、文字样式
    private fun styleSignedNormalDay(holder: NormalDayViewHolder) {
        // Each normal-day style sets the same four properties: background, day text colour,
        // signedBg visibility and coin amount colour. Applying one therefore fully overwrites
        // whatever another left on a recycled holder.
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3905, arrayOf<Class<*>>(NormalDayViewHolder::class.java), Void::class.java).isSupported) {
            return
        }
        holder.background.setBackground(currentContext.getDrawable(R.drawable.shape_gradient_6dp_ffe9e9))
        holder.dayText.setTextColor(currentContext.getResources().getColor(R.color.color_ff999999))
        holder.signedBg.setVisibility(View.INVISIBLE)
        holder.coinSumText.setTextColor(currentContext.getResources().getColor(R.color.color_666666))
    }

    //未来天数普通日背景、文字样式
    private fun styleFutureNormalDay(holder: NormalDayViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3906, arrayOf<Class<*>>(NormalDayViewHolder::class.java), Void::class.java).isSupported) {
            return
        }
        holder.background.setBackground(currentContext.getDrawable(R.drawable.shape_gradient_6dp_colorf2f2f2))
        holder.dayText.setTextColor(currentContext.getResources().getColor(R.color.color_ff999999))
        holder.signedBg.setVisibility(View.INVISIBLE)
        holder.coinSumText.setTextColor(currentContext.getResources().getColor(R.color.color_666666))
    }

    //当前日期样式
    private fun styleCurrentNormalDay(holder: NormalDayViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3907, arrayOf<Class<*>>(NormalDayViewHolder::class.java), Void::class.java).isSupported) {
            return
        }
        // Only the current-day style shows signedBg. The signed and future styles hide it with
        // INVISIBLE, which keeps its space in the layout.
        holder.background.setBackground(currentContext.getDrawable(R.drawable.shape_gradient_6dp_colorfe8266_fe50ce))
        holder.dayText.setTextColor(currentContext.getResources().getColor(R.color.white))
        holder.signedBg.setVisibility(View.VISIBLE)
        holder.coinSumText.setTextColor(currentContext.getResources().getColor(R.color.white))
    }

    /**
     * 签到最后一天样式
     */
    private fun styleSignedLastDay(holder: LastDayViewHolder) {
        // Each of the three last-day styles sets the background, day text colour, head background,
        // coinTxt colour and coin amount colour. Unlike the normal styles, they never touch a
        // signedBg view, which LastDayViewHolder does not have.
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3909, arrayOf<Class<*>>(LastDayViewHolder::class.java), Void::class.java).isSupported) {
            return
        }
        holder.background.setBackground(currentContext.getDrawable(R.drawable.sign_last_day_current_bg))
        holder.dayText.setTextColor(currentContext.getResources().getColor(R.color.white))
        holder.headLayout.setBackground(currentContext.getDrawable(R.drawable.sign_last_day_signed_head))
        holder.coinTxt.setTextColor(currentContext.getResources().getColor(R.color.color_main))
        holder.coinSumText.setTextColor(currentContext.getResources().getColor(R.color.color_66))
    }

    /**
     * 未来天数最后一天样式
     */
    private fun styleFutureLastDay(holder: LastDayViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3908, arrayOf<Class<*>>(LastDayViewHolder::class.java), Void::class.java).isSupported) {
            return
        }
        holder.background.setBackground(currentContext.getDrawable(R.drawable.sign_last_day_unsign_bg))
        holder.dayText.setTextColor(currentContext.getResources().getColor(R.color.color_ff999999))
        holder.coinTxt.setTextColor(currentContext.getResources().getColor(R.color.color_main))
        holder.headLayout.setBackground(currentContext.getDrawable(R.drawable.sign_last_day_head))
        holder.coinSumText.setTextColor(currentContext.getResources().getColor(R.color.color_66))
    }

    /**
     * 当前日期样式
     */
    private fun styleCurrentLastDay(holder: LastDayViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, changeQuickRedirect, false, 3910, arrayOf<Class<*>>(LastDayViewHolder::class.java), Void::class.java).isSupported) {
            return
        }
        // Sets the same drawables and colours as styleSignedLastDay. On the final tile, the
        // current day and a signed day therefore differ only in chooseIcon, which onBindViewHolder
        // sets.
        holder.background.setBackground(currentContext.getDrawable(R.drawable.sign_last_day_current_bg))
        holder.dayText.setTextColor(currentContext.getResources().getColor(R.color.white))
        holder.headLayout.setBackground(currentContext.getDrawable(R.drawable.sign_last_day_signed_head))
        holder.coinTxt.setTextColor(currentContext.getResources().getColor(R.color.color_main))
        holder.coinSumText.setTextColor(currentContext.getResources().getColor(R.color.color_66))

    }

    /**
     * Caches the views of item_sign_day once at construction, so binding only changes their state
     * and never searches the view tree again.
     */
    inner class NormalDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var background: View = itemView.findViewById(R.id.v_bg)
            set(value) {
                // Assignments to these properties also go through PatchProxy. When the redirect
                // handles the setter, the new value is not stored.
                if (PatchProxy.proxy(arrayOf<Any?>(value), this as Any, changeQuickRedirect, false, 3332, arrayOf<Class<*>>(View::class.java), Void::class.java).isSupported) {
                    return
                }
                field = value
            }
        var dayText: TextView = itemView.findViewById(R.id.tv_day)
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this as Any, changeQuickRedirect, false, 3333, arrayOf<Class<*>>(TextView::class.java), Void::class.java).isSupported) {
                    return
                }
                field = value
            }
        var signedBg = itemView.findViewById<ImageView>(R.id.iv_signed_bg)
        var coinIcon = itemView.findViewById<ImageView>(R.id.iv_jinbi)
        var chooseIcon = itemView.findViewById<ImageView>(R.id.iv_choose)
        var coinSumText: TextView = itemView.findViewById(R.id.tv_jinbi_sum)
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this as Any, changeQuickRedirect, false, 3334, arrayOf<Class<*>>(TextView::class.java), Void::class.java).isSupported) {
                    return
                }
                field = value
            }
        var headLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_head)
    }

    /**
     * Caches the views of item_sign_last_day. It has coinTxt instead of signedBg, and its
     * headLayout is restyled by every last-day style.
     */
    inner class LastDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var background: View = itemView.findViewById(R.id.v_bg)
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this as Any, changeQuickRedirect, false, 4823, arrayOf<Class<*>>(View::class.java), Void::class.java).isSupported) {
                    return
                }
                field = value
            }
        var dayText: TextView = itemView.findViewById(R.id.tv_day)
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this as Any, changeQuickRedirect, false, 4824, arrayOf<Class<*>>(TextView::class.java), Void::class.java).isSupported) {
                    return
                }
                field = value
            }
        var coinIcon = itemView.findViewById<ImageView>(R.id.iv_jinbi)
        var chooseIcon = itemView.findViewById<ImageView>(R.id.iv_choose)
        var coinSumText: TextView = itemView.findViewById(R.id.tv_jinbi_sum)
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any?>(value), this as Any, changeQuickRedirect, false, 4825, arrayOf<Class<*>>(TextView::class.java), Void::class.java).isSupported) {
                    return
                }
                field = value
            }
        var coinTxt = itemView.findViewById<TextView>(R.id.tv_jinbi_txt)
        var headLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_head)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
