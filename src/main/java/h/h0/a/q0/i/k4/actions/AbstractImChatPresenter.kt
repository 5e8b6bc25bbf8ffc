/*
 * Row holders on the IM chat screen read header values from the chat page that hosts them. Each
 * getter resolves the activity from the row's view context and keeps it only if it is an
 * ImChatActivity. It then takes that activity's fragment and reads the title, subtitle or chatId
 * from it. Nothing is cached, so every read repeats this lookup. A row outside such an activity
 * gets empty text and a chatId of -1.
 */
package h.h0.a.q0.i.k4.actions

import android.app.Activity
import android.view.View
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment
import app.ui.base.holder.BaseItemHolder
import app.ui.base.message.MessageItem
import app.util.getActivity

abstract class AbstractImChatPresenter<V : View, M : MessageItem>(v: V) : BaseItemHolder<V, M>(v) {
	val title: String
		get() {
			val activity: Activity? = getActivity(itemView.context)
			val imChatActivity: ImChatActivity? = when (activity) {
				is ImChatActivity -> activity as ImChatActivity
				else -> null
			}
			val fragment: ImChatFragment? = imChatActivity?.fragment
			return if (fragment != null) {
				// A null fragment title becomes empty text, so callers always receive a non-null
				// String.
				fragment.title ?: ""
			} else {
				""
			}
		}

	val subtitle: String
		get() {
			val activity: Activity? = getActivity(itemView.context)
			val imChatActivity: ImChatActivity? = when (activity) {
				is ImChatActivity -> activity as ImChatActivity
				else -> null
			}
			val fragment: ImChatFragment? = imChatActivity?.fragment
			return if (fragment != null) {
				fragment.subtitle ?: ""
			} else {
				""
			}
		}

	/** The same two pictures under the names some rows read: own frame (title), the peer's (subtitle). */
	val selfSubtitle: String get() = title
	val otherTitle: String get() = subtitle

	val chatId: Long
		get() {
			val activity: Activity? = getActivity(itemView.context)
			val imChatActivity: ImChatActivity? = when (activity) {
				is ImChatActivity -> activity as ImChatActivity
				else -> null
			}
			val fragment: ImChatFragment? = imChatActivity?.fragment
			// -1 is the fallback when there is no ImChatActivity or it has no fragment.
			return if (fragment == null) -1 else fragment.chatId
		}
}
