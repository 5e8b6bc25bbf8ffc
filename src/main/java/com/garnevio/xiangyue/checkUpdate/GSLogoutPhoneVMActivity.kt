package com.garnevio.xiangyue.checkUpdate

import android.text.InputType
import android.text.method.NumberKeyListener

import androidx.appcompat.app.AppCompatActivity

import app.activity.stack.ActivityStack
import app.navigation.NavigationRouter
import app.ui.dialog.LogoutSureDialog

import org.koin.android.ext.android.inject

class GSLogoutPhoneVMActivity : AppCompatActivity() {

	/**
	 * Koin resolves this lazily, on first access.
	 */
	private val navigationRouter: NavigationRouter by inject()

	// Restricts input to digits and shows the phone keypad
	class PhoneDigitsKeyListener : NumberKeyListener() {

		override fun getAcceptedChars(): CharArray {
			return "0123456789".toCharArray()
		}

		override fun getInputType(): Int {
			// The phone keypad also offers symbols such as + and #, but only the digits above are
			// accepted.
			return InputType.TYPE_CLASS_PHONE
		}
	}

	// Closes the dialog and finishes every open activity
	class DismissAndFinishAll(private val dialog: LogoutSureDialog) : () -> Unit {
		override operator fun invoke() {
			// Dismiss before finishAll so the dialog's window is not still attached when its host
			// activity finishes.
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
