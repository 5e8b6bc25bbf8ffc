/*
 * Function0 that resolves a NavigationRouter from the Koin container reached through the given
 * ComponentCallbacks, passing the qualifier and parameters through unchanged.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

private class NavigationRouterProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<NavigationRouter> {
    override fun invoke(): NavigationRouter {
        // Each invoke runs a fresh lookup; whether the same instance returns depends on how the
        // Koin definition is scoped.
        return callbacks.getKoin().get(qualifier = qualifier, parameters = parameters)
    }
}
