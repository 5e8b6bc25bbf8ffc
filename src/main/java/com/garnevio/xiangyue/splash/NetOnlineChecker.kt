/*
 * Holds the splash screen until the network is usable. Once the activity is created, it collects
 * getNetworkState and calls normal when a state other than Unavailable arrives. An Unavailable
 * state shows a dialog, and only its cancel button passes that state on, where map turns it into
 * NetOnlineCheckerRetryException. retryWhen resubscribes once; a second cancel, or any other
 * upstream error, reaches catch, which also calls normal. take(1) ends collection after the first
 * usable state.
 */
package com.garnevio.xiangyue.splash

import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.lifecycleScope
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.network.Networkstate
import com.garnevio.xiangyue.rmbasecomponent.network.getNetworkState
import app.ui.dialog.DoubleButtonDialog
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.take

class NetOnlineChecker(mContext: BaseActivity, normal: () -> Unit) {

    private val context: BaseActivity

    init {
        context = mContext
        // launchWhenCreated suspends this block while the lifecycle is below CREATED and cancels
        // it when the activity is destroyed.
        mContext.lifecycleScope.launchWhenCreated {

            getNetworkState(context)
                .flatMapLatest {
                    flow<Networkstate> {
                        if (it == Networkstate.Unavailable) {
                            // Ask the user and pass the state on once the dialog is cancelled
                            emitAll(callbackFlow<Networkstate> {
                                showNetworkDialog(context) {
                                    // trySend is used because the button callback is not a
                                    // suspending context.
                                    trySend(it)
                                }

                                // awaitClose keeps the callbackFlow open while the dialog waits;
                                // callbackFlow throws if its block returns without it.
                                awaitClose {
                                    channel.close()
                                }
                            })
                        } else {
                            emit(it)
                        }
                    }
                }
                .map {
                    if (it == Networkstate.Unavailable) {
                        throw NetOnlineCheckerRetryException()
                    } else {
                        it
                    }
                }
                .retryWhen { cause, attempt ->
                    // A single retry, three seconds later
                    if (cause is NetOnlineCheckerRetryException && attempt < 1L) {
                        delay(3000L)
                        true
                    } else {
                        false
                    }
                }
                .catch {
                    normal()
                }
                .take(1)
                .collect(object : FlowCollector<Networkstate> {
                    override suspend fun emit(value: Networkstate) {
                        // Runs for the first non-Unavailable emission only.
                        normal()
                    }
                })
        }
    }

    private inline fun showNetworkDialog(activity: BaseActivity, crossinline cancel: () -> Unit) {

        DoubleButtonDialog.factory.create(
            context,
            "",
            activity.getString(R.string.netchecker_msg),
            null,
            activity.getString(R.string.dialog_cancel),
            { dialog ->
                dialog.dismiss()
                cancel()
            },
            activity.getString(R.string.open_permission),
            { dialog ->
                dialog.dismiss()
                // This button never calls cancel, so the flow keeps waiting on this dialog until a
                // new upstream state replaces it through flatMapLatest.
                context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
        )
            .apply {
                // Back presses and outside taps cannot close the dialog, so only its two buttons
                // can.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
            .show()
    }
}
