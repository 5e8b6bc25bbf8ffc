/*
 * Fetches the text stored under one key-value config key and, when the text is non-empty, shows it
 * in a dialog with a single button that closes it, tied to the host activity's lifecycle.
 */
package com.garnevio.xiangyue.imbizcomponent.dialog

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ui.dialog.DoubleButtonDialog
import app.media.CoroutineUtils
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class MoneyRuleDialog(private val context: Context) {
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    fun show(){
        // If the context does not resolve to a FragmentActivity, the safe cast yields null and
        // nothing is shown.
        val activity = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(context) as? FragmentActivity
        // The block waits until the activity is at least CREATED before running.
        activity?.lifecycleScope?.launchWhenCreated {
            // Under supervisorScope, a failing request goes to this child's exception handler
            // instead of cancelling the lifecycle scope.
            supervisorScope { launch(CoroutineUtils.createExceptionHandler()) {
                val data = withContext(Dispatchers.Main){
                    userApi.getKeyValConfig("XIANGYUE_WALLET_CRYSTAL_RULE")
                }
                // Null data, a null value or an empty string all skip the dialog.
                data.data?.value?.takeIf { it.isNotEmpty() }?.let { content ->
                    DoubleButtonDialog.factory.showDialog(
                        context = activity,
                        content = content,
                        positiveText = "我知道了"
                    ) {
                        it.dismiss()
                    }
                }

            } }
        }
    }

    companion object{
        /**
         * Builds a fresh instance for each call, so nothing is shared between calls.
         */
        fun show(context: Context){
            MoneyRuleDialog(context).show()
        }
    }
}
