/*
 * Lets the user edit their nick. The field starts from the cached profile, and a random button
 * asks the view model for a server nick by gender. Confirm returns the trimmed nick to the caller
 * as the "nick" extra.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.user.profile.ProfilePresenter
import app.util.CommonToast
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmusercomponent.R

/**
 * Nick edit of GSUserEditVMActivity: the current nick, a server-made one on "random", and the
 * result "nick" on confirm (an empty nick is refused).
 */
class GSUserNameEditVMActivity : BaseMvvmActivity<GSUserEditVMViewModel>() {

    override fun getLayoutId(): Int = R.layout.user_activity_name_edit

    override fun createViewModel(): Class<GSUserEditVMViewModel> = GSUserEditVMViewModel::class.java

    override fun initView() {
        val input = findViewById<EditText>(R.id.et_nick)!!
        input.setText(ProfilePresenter.getInstance().userInfo?.profile?.nick ?: "")
        // Back finishes without setResult, so the caller sees a cancel.
        findViewById<TextView>(R.id.iv_back)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_random)!!.setOnClickListener {
            // Male maps to 1, and any other profile to 2.
            viewModel.loadRandomNick(if (ProfilePresenter.getInstance().isMale()) 1 else 2)
        }
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            val nick = input.text.toString().trim()
            if (nick.isEmpty()) {
                CommonToast.showShort(getString(R.string.nikename_please))
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("nick", nick))
            finish()
        }
    }

    override fun subscribe() {
        // A null or empty random nick keeps what the user typed.
        viewModel.randomNick.observe(this) { if (!it.isNullOrEmpty()) findViewById<EditText>(R.id.et_nick)!!.setText(it) }
        // Request failures from loadRandomNick arrive here as toasts.
        viewModel.messageLiveData.observe(this) { CommonToast.showShort(it) }
    }
}
