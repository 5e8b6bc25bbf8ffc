package com.garnevio.xiangyue

import app.media.LogoutHelper

/** MainActivity's actions that leave the page: logging out clears the session and returns to login. */
class MainActivityPresenter(private val activity: MainActivity) {
    fun logout() {
        LogoutHelper.logout(activity)
    }
}
