package com.garnevio.xiangyue.rmusercomponent.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.garnevio.xiangyue.rmusercomponent.R

/** Input of a new greeting text; confirm hands the trimmed text to onSubmit (the caller dismisses). */
class GSAddChatTextDialog(context: Context, private val onSubmit: (String) -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_add_chat_text)
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            onSubmit(findViewById<EditText>(R.id.et_content)!!.text.toString().trim())
        }
    }
}
