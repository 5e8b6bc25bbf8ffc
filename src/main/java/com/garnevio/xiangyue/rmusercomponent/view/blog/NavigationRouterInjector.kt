/*
 * Looks up NavigationRouter from the Koin container reachable through the given callbacks on each
 * invoke, using the optional qualifier and parameter producer; Koin's get fails when no definition
 * matches.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class NavigationRouterInjector constructor(
    private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?
) : Function0<NavigationRouter> {
    override fun invoke(): NavigationRouter {
        return callbacks.getKoin().get<NavigationRouter>(qualifier, parameters)
    }
}
