/*
 * Binds an actions row from the other party. Only the text is bound, with no portrait or frame.
 * buildActionsText works like the one in MyActionsPresenter: each ActionItem's inclusive
 * start..end range becomes a ClickableSpan. That span opens content_url through SGSchemeManage and
 * is colored from item.color, with a fallback color.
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
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.actions.ItemOthersActionsModelView
import com.garnevio.xiangyue.imbizcomponent.messagecontent.ActionsContent
import app.dalmelia.chat.actions.model.ChatActionsModelAlt
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter

class OthersActionsPresenter constructor(view: ItemOthersActionsModelView) : AbstractImChatPresenter<ItemOthersActionsModelView, ChatActionsModelAlt>(view) {
	override fun bind(data: ChatActionsModelAlt) {
		// The movement method must be set so that taps reach the spans built by buildActionsText.
		itemView.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
		itemView.findViewById<TextView>(R.id.tvContent).text = buildActionsText(data.systemContent, data.actionsItemList)
	}

	private fun buildActionsText(text: String?, list: List<ActionsContent.ActionItem>?): SpannableStringBuilder {
		if (!TextUtils.isEmpty(text)) {
			val mSpannableStringBuilder = SpannableStringBuilder(text)
			if (list != null && !list.isEmpty()) {
				for (item: ActionsContent.ActionItem in list) {
					// Converts the inclusive end to setSpan's exclusive end. For example, end 4
					// becomes 5.
					val spanEnd = item.end + 1
					// Skips invalid ranges. With a text length of 5, end 4 is accepted and end 5
					// is skipped, as is any negative start or a start beyond spanEnd.
					if (item.start < 0 || item.start > spanEnd || spanEnd > mSpannableStringBuilder.length) {
						continue
					}
					mSpannableStringBuilder.setSpan(object : ClickableSpan() {
						override fun onClick(view: View) {
							SGSchemeManage.execute(context, Uri.parse(item.content_url))
						}

						override fun updateDrawState(paint: TextPaint) {
							super.updateDrawState(paint)
							// Falls back to the default color when item.color is blank or cannot
							// be parsed.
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
			// Null or empty text gives an empty builder, and any actions are discarded.
			return SpannableStringBuilder("")
		}
	}
}
