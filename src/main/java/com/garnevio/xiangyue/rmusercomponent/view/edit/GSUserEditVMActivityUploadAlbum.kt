/*
 * Callable that, when invoked, hands off to the activity's dealHasPermissionsCamera handler.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

class GSUserEditVMActivityUploadAlbum(private val receiver: GSUserEditVMActivity) : () -> Unit {
    override fun invoke() {
        receiver.dealHasPermissionsCamera()
    }

}
