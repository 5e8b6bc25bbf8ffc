/*
 * Custom ConstraintLayout for one chat text item, created by the companion helper from the
 * item_chat_text layout inside a given parent.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.text

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.base.util.ui.ext.inflate2
import com.garnevio.xiangyue.rmusercomponent.R
import kotlin.jvm.JvmOverloads

class ChatTextItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

  companion object {

    /**
     * Hands the parent and layout id to the inflate2 extension, asking for the result as this
     * class.
     */
    fun inflate(viewGroup: ViewGroup): ChatTextItemView {
      return viewGroup.inflate2<ChatTextItemView>(R.layout.item_chat_text)
    }
  }
}
