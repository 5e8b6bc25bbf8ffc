/*
 * Supplies a NavigationRouter from Koin as a no-argument function, so an Android component can
 * hand it to a delegate that calls it later.
 */
package com.garnevio.xiangyue.checkUpdate

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the router from Koin's root scope when the injected value is first needed.
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
class InjectNavigationRouter(private val thisInject: ComponentCallbacks,
                             private val qualifier: Qualifier?,
                             private val parameters: ParametersDefinition?
                               ) : () -> NavigationRouter {

    /**
     * Each call repeats the lookup, passing the qualifier and parameters unchanged; a null
     * qualifier picks the unqualified definition.
     */
    override operator fun invoke(): NavigationRouter = thisInject.getKoin().scopeRegistry.rootScope.get(NavigationRouter::class, qualifier, parameters)
}
