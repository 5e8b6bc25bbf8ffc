/*
 * Lazily resolves a NavigationRouter from the Koin container reached through the given
 * ComponentCallbacks, using the stored qualifier and parameters, so it can back a deferred
 * property.
 */
package com.garnevio.xiangyue.splash

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class SplashActivityNavigationRouterProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<NavigationRouter> {
    override operator fun invoke(): NavigationRouter {
        // Each invocation performs a fresh Koin lookup; nothing is cached here.
        return callbacks.getKoin()
            .get<NavigationRouter>(NavigationRouter::class, qualifier, parameters)
    }
}
