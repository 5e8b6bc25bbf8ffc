package com.garnevio.xiangyue

/**
 * Callback that runs [MainActivity]'s camera handling once permissions are granted.
 */
internal class CameraPermissionGranted(activity: MainActivity) : Function0<Unit> by activity::dealCamera


/**
 * Kept private to this file; only the delegating class above reaches it.
 */
private fun MainActivity.dealCamera() {
    dealHasPermissionsCamera()
}
