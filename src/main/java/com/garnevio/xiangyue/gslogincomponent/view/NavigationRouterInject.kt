package com.garnevio.xiangyue.gslogincomponent.view

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.get

/**
 * Resolves the NavigationRouter implementation through Koin.
 */
internal val ComponentCallbacks.navigationRouter: NavigationRouter
    get() = get()
