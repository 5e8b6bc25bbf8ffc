/*
 * Resolves a NavigationRouter from the Koin container for any ComponentCallbacks, passing the
 * optional qualifier and parameter definition straight through to the lookup.
 */
package com.garnevio.xiangyue.videochat.chat

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@Suppress("NOTHING_TO_INLINE")
inline fun ComponentCallbacks.navigationRouter(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): NavigationRouter {
    return getKoin().get(NavigationRouter::class, qualifier, parameters)
}
