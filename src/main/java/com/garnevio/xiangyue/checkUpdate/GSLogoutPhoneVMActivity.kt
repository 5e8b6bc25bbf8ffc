/*
 * Sends an SMS code and then submits it, with the deletion reasons from the intent, through the
 * view model's launchRequest, which takes a work block and a failure block that shows a retry
 * toast. A successful deletion runs the local logout first and then shows a dialog whose click
 * closes every page; a failed one shows the server's message.
 */
package com.garnevio.xiangyue.checkUpdate

import android.os.Bundle
import android.text.InputType
import android.text.method.NumberKeyListener
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import app.activity.stack.ActivityStack
import app.media.LogoutHelper
import app.navigation.NavigationRouter
import app.ui.dialog.LogoutSureDialog
import app.util.CommonToast
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.checkUpdate.viewmodel.GSLogoutPhoneViewModel
import com.garnevio.xiangyue.checkUpdate.viewmodel.postLogoutResult
import com.garnevio.xiangyue.checkupdate.R
import com.garnevio.xiangyue.repository.source.api.LogoutCodeParam

import org.koin.android.ext.android.inject

/**
 * Account deletion confirmed by SMS code (/setting/logout/phone), opened from the reasons page with
 * the picked "reasons"; on success the local logout runs and the closing dialog finishes every page.
 */
@Route(path = "/setting/logout/phone")
class GSLogoutPhoneVMActivity : AppCompatActivity() {

	/**
	 * Lazy, so the view model is first fetched inside a click listener, after onCreate has set the
	 * layout.
	 */
	private val viewModel by lazy { ViewModelProvider(this)[GSLogoutPhoneViewModel::class.java] }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_logout_phone)
		@Suppress("UNCHECKED_CAST")
		val reasons = intent.getSerializableExtra("reasons") as? ArrayList<String> ?: arrayListOf()
		val code = findViewById<EditText>(R.id.et_code)
		code.keyListener = PhoneDigitsKeyListener()
		findViewById<View>(R.id.tv_send_code).setOnClickListener {
			viewModel.launchRequest({
				// Only a non-null, unsuccessful reply shows a toast; success or a null reply stays
				// silent.
				viewModel.api.sendSms(LogoutCodeParam())?.takeIf { !it.isSuccess() }?.let { CommonToast.showShort(it.error_msg ?: "") }
			}, { CommonToast.showShort("网络异常，请重试") })
		}
		findViewById<View>(R.id.tv_logout).setOnClickListener {
			viewModel.launchRequest({
				// The code is read when the button is tapped, with no length check, so whatever is
				// typed then is sent.
				val result = viewModel.postLogoutResult(reasons, code.text.toString())
				// A null result takes the else branch and shows an empty toast.
				if (result?.isSuccess() == true) {
					// Local logout runs before the dialog appears, so it happens even if the
					// dialog is never tapped.
					LogoutHelper.logout(this@GSLogoutPhoneVMActivity)
					val dialog = LogoutSureDialog(this@GSLogoutPhoneVMActivity)
					dialog.setClickListener(DismissAndFinishAll(dialog)::invoke)
					dialog.show()
				} else {
					CommonToast.showShort(result?.error_msg ?: "")
				}
			}, { CommonToast.showShort("网络异常，请重试") })
		}
	}

	private val navigationRouter: NavigationRouter by inject()

	// Restricts input to digits and shows the phone keypad
	class PhoneDigitsKeyListener : NumberKeyListener() {

		override fun getAcceptedChars(): CharArray {
			return "0123456789".toCharArray()
		}

		override fun getInputType(): Int {
			return InputType.TYPE_CLASS_PHONE
		}
	}

	// Closes the dialog and finishes every open activity
	class DismissAndFinishAll(private val dialog: LogoutSureDialog) : () -> Unit {
		override operator fun invoke() {
			dialog.dismiss()
			ActivityStack.getInstance().finishAll()
		}
	}

	// Closes the dialog and finishes every open activity
	class DismissAndFinishAll2(private val dialog: LogoutSureDialog) : () -> Unit {
		override operator fun invoke() {
			dialog.dismiss()
			ActivityStack.getInstance().finishAll()
		}
	}
}
