package com.garnevio.xiangyue

/**
 * Callback that runs [MainActivity]'s album handling once permissions are granted.
 */
internal class AlbumPermissionGranted(activity: MainActivity) : Function0<Unit> by activity::dealAlbum


/**
 * Kept private to this file; only the delegating class above reaches it.
 */
private fun MainActivity.dealAlbum() {
    dealHasPermissionsAlbum()
}
