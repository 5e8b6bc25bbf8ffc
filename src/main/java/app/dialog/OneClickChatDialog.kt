/*
 * Shows a dimmed, full-width dialog that lists users in a three-column grid and marks which of
 * them already count as chosen. The chatSent flags and chatData.users are shared by the dialog and
 * its inner adapter, and they must stay index-aligned. A tap on an unchosen cell reports the user
 * through the listener. The caller then updates that slot with markChatSent or replaceUser, which
 * sets the flag and redraws the cell. The main button reports the bulk action, dismisses the
 * dialog, and pulses for as long as the dialog is started.
 */
package app.dialog

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.ImageLoadUtils
import app.ui.dialog2.ActivityDimDialog
import app.view.click.throttledClicks
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.repository.source.api.GetManOneClickChatData
import com.garnevio.xiangyue.repository.source.api.OneClickChatItem

class OneClickChatDialog(context: Context, val chatData: GetManOneClickChatData) :
    ActivityDimDialog(context) {

    // With fewer than six users every entry starts out as already chosen
    var chatSent: MutableList<Boolean> = chatData.users.map { chatData.users.size < 6 }.toMutableList()

    /**
     * Callbacks out of the dialog; the host decides what selecting a user or pressing the main
     * button actually does.
     */
    interface OneClickChatListener {
        fun onUserSelected(uid: Long, position: Int)
        fun onChatButtonClicked(noRewardCheck: Boolean)
    }

    var sendChatListener: OneClickChatListener? = null

    private var pulseAnimator: ObjectAnimator? = null


    /**
     * Window setup runs in the constructor, before onCreate calls setContentView, because
     * requestFeature throws once content has been added.
     */
    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)

            val decor = it.decorView
            decor.setPadding(0, 0, 0, 0)

            val lp = it.attributes
            it.setDimAmount(0.5f)
            it.setWindowAnimations(R.style.dialog_fade)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_onclick_chat)
        setupViews()
    }

    /**
     * On the first show, onCreate has already started the pulse, so isStarted is true and nothing
     * happens; after an onStop cancel, the same animator is restarted here.
     */
    override fun onStart() {
        super.onStart()
        if (pulseAnimator?.isStarted == false) pulseAnimator?.start()
    }

    override fun onStop() {
        super.onStop()
        pulseAnimator?.cancel()
    }

    /**
     * Each 900 ms cycle scales the button 1 → 0.9 → 1 linearly on both axes and repeats forever
     * until onStop cancels it.
     */
    private fun startPulseAnimation() {
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f)
        val animator =
            ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.iv_onclick_chat), scaleX, scaleY)
        animator.interpolator = LinearInterpolator()
        animator.duration = 900L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        pulseAnimator = animator
    }

    /**
     * The grid wraps after three cells, so seven users lay out as rows of 3, 3 and 1.
     */
    private fun setupViews() {
        findViewById<RecyclerView>(R.id.rv_chat).adapter = OneClickChatAdapter(context)
        findViewById<RecyclerView>(R.id.rv_chat).layoutManager = GridLayoutManager(context, 3)

        findViewById<AppCompatImageView>(R.id.iv_close).throttledClicks().subscribe {
            dismiss()
        }

        // The listener receives false for noRewardCheck, and the dialog closes right after the
        // callback returns.
        findViewById<ImageView>(R.id.iv_onclick_chat).throttledClicks().subscribe {
            sendChatListener?.onChatButtonClicked(false)
            dismiss()
        }

        startPulseAnimation()
    }

    /**
     * Position must be a valid index into both chatSent and chatData.users, otherwise the list
     * write throws.
     */
    fun markChatSent(position: Int) {
        chatSent[position] = true
        findViewById<RecyclerView>(R.id.rv_chat)?.adapter?.notifyItemChanged(position)
    }

    /**
     * Swaps in a new user and marks the slot as chosen, so the replaced cell shows no choose icon
     * and ignores further taps.
     */
    fun replaceUser(position: Int, item: OneClickChatItem) {
        chatData.users[position] = item
        chatSent[position] = true
        findViewById<RecyclerView>(R.id.rv_chat)?.adapter?.notifyItemChanged(position)
    }

    fun setListener(listener: OneClickChatListener) {
        this.sendChatListener = listener
    }


    inner class OneClickChatAdapter(val context: Context) :
        RecyclerView.Adapter<OneClickChatAdapter.ChatItemViewHolder>() {
        override fun getItemCount(): Int {
            return chatData.users.size
        }

        /**
         * A null item still gets a cell, with its avatar and name left as they were, and it
         * reports uid 0 if tapped.
         */
        override fun onBindViewHolder(holder: ChatItemViewHolder, position: Int) {
            val item = chatData.users[position]
            item?.let {
                ImageLoadUtils.loadRoundedImage(context, it.portrait, 4, holder.avatar)
                holder.nickName.text = it.nick
            }

            // The icon is hidden for slots already chosen; with five users every slot starts
            // hidden, while with six or more every slot starts visible.
            holder.chooseIcon.isGone = chatSent[position]
            holder.headLayout.throttledClicks().subscribe {
                // The flag is read at tap time rather than at bind time, so a slot marked after
                // binding already ignores taps before it is redrawn.
                if (chatSent[position]) return@subscribe

                sendChatListener?.onUserSelected(item?.uid ?: 0L, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_onclick_chat, null)
            return ChatItemViewHolder(view)
        }

        inner class ChatItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {
            var avatar: ImageView = item.findViewById(R.id.iv_head)
            var nickName: TextView = item.findViewById(R.id.tv_name)
            var headLayout = item.findViewById<RelativeLayout>(R.id.rl_head)
            var chooseIcon = item.findViewById<TextView>(R.id.iv_is_choose)
        }
    }
}
