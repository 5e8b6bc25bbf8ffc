/*
 * Binds an actions row for the current user's side. It loads the portrait from data.userMModel,
 * passing placeholder argument 1 or 2 depending on ProfilePresenter.isMale(). It shows the frame
 * behind the portrait only when the chat title is non-empty, and then loads the title as an image
 * URL. It also renders systemContent with tappable ranges. buildActionsText turns each
 * ActionItem's start..end range into a ClickableSpan that opens content_url through
 * SGSchemeManage.
 */
package h.h0.a.q0.i.k4.actions.presenter

import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.actions.ItemMyActionsModelView
import com.garnevio.xiangyue.imbizcomponent.messagecontent.ActionsContent
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.dalmelia.chat.actions.model.ChatActionsModel
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter

class MyActionsPresenter constructor(view: ItemMyActionsModelView) : AbstractImChatPresenter<ItemMyActionsModelView, ChatActionsModel>(view) {
	override fun bind(data: ChatActionsModel) {
		ImageLoadUtils.loadAvatarWithPlaceholder(
		    context,
		    data.userMModel?.portrait,
		    if (ProfilePresenter.getInstance().isMale()) 1 else 2,
		    itemView.findViewById<PortraitView>(R.id.portraitView).portrait,
		)
		// An empty title hides the head background. A non-empty title is treated as the image
		// source for that background.
		if (title.isNullOrEmpty()) {
			itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
		} else {
			itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
			ImageLoadUtils.loadUrl(
			    context,
			    title,
			    itemView.findViewById<PortraitView>(R.id.portraitView).headBg,
			)
		}
		// Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpans
		// set below.
		itemView.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
		itemView.findViewById<TextView>(R.id.tvContent).text = buildActionsText(data.systemContent, data.actionsItemList)
	}

	private fun buildActionsText(text: String?, list: List<ActionsContent.ActionItem>?): SpannableStringBuilder {
		if (!TextUtils.isEmpty(text)) {
			val mSpannableStringBuilder = SpannableStringBuilder(text)
			if (list != null && !list.isEmpty()) {
				for (item: ActionsContent.ActionItem in list) {
					// item.end is inclusive, while setSpan takes an exclusive end. For example,
					// start 2 and end 5 give span 2..6, which covers characters 2 through 5.
					val spanEnd = item.end + 1
					// Ranges outside the text are skipped instead of letting setSpan throw. With a
					// text length of 6, end 5 (spanEnd 6) is kept but end 6 (spanEnd 7) is
					// dropped. If end is start-1, start equals spanEnd, which still passes and
					// yields a zero-length span.
					if (item.start < 0 || item.start > spanEnd || spanEnd > mSpannableStringBuilder.length) {
						continue
					}
					mSpannableStringBuilder.setSpan(object : ClickableSpan() {
						override fun onClick(view: View) {
							SGSchemeManage.execute(context, Uri.parse(item.content_url))
						}

						override fun updateDrawState(paint: TextPaint) {
							super.updateDrawState(paint)
							// A blank color, or one that Color.parseColor rejects, falls back to
							// the default link color.
							if (item.color.isNullOrBlank()) {
								paint.color = Color.parseColor("#428eff")
							} else {
								paint.color = try {
									Color.parseColor(item.color)
								} catch (e: IllegalArgumentException) {
									Color.parseColor("#428eff")
								}
							}
						}
					},
					    item.start,
					    spanEnd,
					    Spanned.SPAN_INCLUSIVE_INCLUSIVE,
					)
				}
			}
			return mSpannableStringBuilder
		} else {
			// Null or empty text returns an empty builder, and the action list is then ignored
			// entirely.
			return SpannableStringBuilder("")
		}
	}
}
