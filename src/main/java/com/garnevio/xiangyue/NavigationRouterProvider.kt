/*
 * Resolves a NavigationRouter from Koin's root scope. It is wrapped as a no-argument function, so
 * the lookup waits until invoke is called.
 */
package com.garnevio.xiangyue

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * 通过 Koin 注入获取 NavigationRouter
 */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class NavigationRouterProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any? {
    override fun invoke(): Any? {
        val koin = callbacks.getKoin()
        // Koin is asked again on every invoke call, because nothing is cached here.
        return koin.scopeRegistry.rootScope.get(NavigationRouter::class, qualifier, parameters)
    }
}
