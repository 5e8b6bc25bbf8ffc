/*
 * Callable that, when invoked, hands off to the activity's dealHasPermissionsCamera handler.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

class GSPerfectUserVMActivityUploadAlbum(private val receiver: GSPerfectUserVMActivity) : () -> Unit {
    override fun invoke() {
        receiver.dealHasPermissionsCamera()
    }

}
