/*
 * Callable that, when invoked, hands off to the activity's dealHasPermissionsAlbum handler.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

class GSPerfectUserVMActivityUploadPhoto(private val receiver: GSPerfectUserVMActivity) : () -> Unit {
    override fun invoke() {
        receiver.dealHasPermissionsAlbum()
    }

}
