/*
 * Keeps a LiveData of the current network type in step with system connectivity events. init must
 * run first: it creates the LiveData, registers a listener chosen by API level, and runs a first
 * update. Until then updates write nowhere, because the LiveData is null. Every listener ends in
 * updateNetworkState, which reads getNetworkType and publishes only on change.
 */
package com.garnevio.xiangyue.rmbasecomponent.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.support.AppContext
import app.util.MainHandler

/**
 * 描述：网络状态管理
 */
object NetworkStateManager {
    /**
     * One shared Runnable lets the callbacks cancel a pending check with removeCallbacks before
     * posting a new one.
     */
    private val networkCheckTask = Runnable { updateNetworkState() }
    var mNetworkStateLiveData: MutableLiveData<Int>? = null

    private fun updateNetworkState() {
        val networkType = getNetworkType(AppContext.context)
        // LiveData.setValue must run on the main thread. The callbacks reach here through the main
        // handler, and the equality test keeps observers from being told an unchanged type.
        if (mNetworkStateLiveData?.value == null || networkType != mNetworkStateLiveData?.value) {
            mNetworkStateLiveData?.value = networkType
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateNetworkState()
        }
    }

    fun init(application: Application) {
        mNetworkStateLiveData = MutableLiveData()
        val connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // API 26 and up follows only the default network, and API 21 to 25 listens to every
        // network matching an empty request. Older versions use the connectivity broadcast.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                connectivityManager.registerDefaultNetworkCallback(DefaultNetworkCallback())
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    NetworkChangeCallback()
                )
            }
            else -> {
                val filter = IntentFilter().apply {
                    addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                }
                application.registerReceiver(receiver, filter)
            }
        }
        updateNetworkState()
    }

    class DefaultNetworkCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Removing first turns a pending delayed loss check into one immediate check, so a
            // quick lost-then-available switch gives a single update.
            MainHandler.handler.removeCallbacks(networkCheckTask)
            MainHandler.handler.post(networkCheckTask)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Checking 2000 ms after a loss gives a replacement network time to come up, so
            // observers may never see a brief drop.
            MainHandler.handler.postDelayed(networkCheckTask, 2000)
        }
    }

    class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            MainHandler.handler.removeCallbacks(networkCheckTask)
            MainHandler.handler.post(networkCheckTask)
        }

        /**
         * A 2000 ms delayed check runs here as well, and the next onAvailable cancels it, as in
         * the default-network callback.
         */
        override fun onLost(network: Network) {
            super.onLost(network)
            MainHandler.handler.postDelayed(networkCheckTask, 2000)
        }
    }
}
