/*
 * Callable that, when invoked, calls the activity's dealHasPermissionsAlbum, passing the
 * maxSelectNum fixed at construction.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

class GSUserEditVMActivityUploadPhoto(
    private val activity: GSUserEditVMActivity,
    private val maxSelectNum: Int
) : () -> Unit {
    override fun invoke() {
        activity.dealHasPermissionsAlbum(maxSelectNum)
    }

}
