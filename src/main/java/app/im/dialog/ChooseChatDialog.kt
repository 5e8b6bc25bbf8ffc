/*
 * Shows a bottom sheet that lists ChatTextOrVoice entries. Each row shows either the entry's text
 * content or a voice remark with a playable audio icon. Tapping the first row opens a settings
 * route. Tapping any other row closes the sheet and hands the entry to the SendChatListener, if
 * one was set through setSendChatListener. Voice playback goes through the shared AudioPlayer,
 * driving each row's frame animation, and the player is released whenever the sheet is dismissed.
 */
package app.im.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat.getColor
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.media.AudioPlayer
import app.view.click.ViewEvents
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.ChatTextOrVoice

class ChooseChatDialog(context: Context, commonList: List<ChatTextOrVoice>) : Dialog(context) {
    private val rv_greet by lazy { findViewById<RecyclerView>(R.id.rv_greet) }

    /**
     * The adapter reads rows from this list by position, and its size is the row count.
     */
    val commonList: List<ChatTextOrVoice> = commonList
    /**
     * Stays null until setSendChatListener is called, and while it is null a row tap only closes
     * the sheet.
     */
    private var sendChatListener: SendChatListener? = null

    interface SendChatListener {
        fun onChatSelected(item: ChatTextOrVoice)
    }

    init {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.3f)
            // Applies the bottom-dialog enter and exit animation style to the window.
            setWindowAnimations(R.style.CommonBottomDialogAnim)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun setSendChatListener(sendChatListener: SendChatListener) {
        this.sendChatListener = sendChatListener
    }

    override fun dismiss() {
        super.dismiss()
        // Releasing the player here stops audio on every close path, including the dismiss that
        // follows a row selection.
        AudioPlayer.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_chat)
        rv_greet.layoutManager = LinearLayoutManager(context)
        // The adapter is an inner class, so it reads commonList, dismiss and sendChatListener from
        // this dialog directly.
        rv_greet.adapter = ChooseChatAdapter(context)
    }

    inner class ChooseChatAdapter(val currentContext: Context) :
        RecyclerView.Adapter<ChooseChatAdapter.ChatViewHolder>() {

        var playing = false
        /**
         * Collects every audio icon that has been tapped, so that a new tap can stop each earlier
         * animation and only one icon animates.
         */
        var animatingViews: ArrayList<ImageView> = arrayListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
            val view = LayoutInflater.from(currentContext)
                .inflate(R.layout.item_choose_chat_text, parent, false)
            return ChatViewHolder(view)
        }

        override fun getItemCount(): Int {
            return commonList.size
        }

        inner class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textView: TextView
            var audioView: ImageView

            init {
                textView = itemView.findViewById(R.id.tv_greet)
                audioView = itemView.findViewById(R.id.iv_audio_state)
            }
        }

        override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
            val item = commonList[position]

            item.run {
                with(item) {
                    // Text takes priority over voice, so an entry that has both shows its text and
                    // hides the audio icon. An entry with neither shows an empty label.
                    if (text != null) {
                        holder.textView.text = text!!.content
                        holder.audioView.visibility = View.GONE
                    } else if (voice != null) {
                        holder.textView.text = voice!!.remark
                        holder.audioView.visibility = View.VISIBLE
                    } else {
                        holder.textView.text = ""
                        holder.audioView.visibility = View.GONE
                    }

                    // Row 0 is tinted red to mark it as the settings entry handled in the click
                    // listener below, and every other row is black.
                    if (position == 0) {
                        holder.textView.setTextColor(getColor(getContext(), R.color.wbcf_red))
                    } else {
                        holder.textView.setTextColor(getColor(getContext(), R.color.black))
                    }

                    // The audio icon is only visible when text is null and voice is set, so voice
                    // is non-null whenever it can be tapped. A tap stops all tracked animations,
                    // restarts the player, and animates this icon until playback calls back.
                    ViewEvents.throttledClicks(holder.audioView).subscribe {
                        animatingViews.add(holder.audioView)
                        for (animatingView in animatingViews) {
                            stopAnimation(animatingView)
                        }
                        AudioPlayer.resume()
                        startAnimation(holder.audioView)
                        AudioPlayer.play(voice!!.url) { stopAnimation(holder.audioView) }
                    }

                    holder.itemView.setOnClickListener {
                        // The first entry opens the greeting settings instead of sending a message.
                        if (position == 0) {
                            ARouter.getInstance().build("/user/say_hi_setting").navigation(context)
                        } else {
                            // The sheet is closed before the listener receives the chosen entry.
                            dismiss()
                            sendChatListener?.onChatSelected(item)
                        }
                    }
                }
            }
        }

        /**
         * Resets the icon to its first frame and stops it, and this requires the ImageView's
         * drawable to be an AnimationDrawable.
         */
        fun stopAnimation(imageView: ImageView) {
            playing = false
            var animationDrawable: AnimationDrawable = imageView.drawable as AnimationDrawable
            animationDrawable.selectDrawable(0)
            animationDrawable.stop()
        }

        fun startAnimation(imageView: ImageView) {
            playing = true
            val animationDrawable: AnimationDrawable = imageView.getDrawable() as AnimationDrawable
            animationDrawable.start()
        }
    }
}
