/*
 * Callable that, when invoked, hands off to the activity's dealHasPermissionsVideo handler.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

class GSUserEditVMActivityDealVideoClick(private val receiver: GSUserEditVMActivity) : () -> Unit {
    override fun invoke() {
        receiver.dealHasPermissionsVideo()
    }

}
