/*
 * Deferred lookup: each invoke asks the Koin container reachable from the stored component
 * callbacks for a NavigationRouter, resolved with the stored qualifier and parameters, either of
 * which may be null.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.content.ComponentCallbacks

import app.navigation.NavigationRouter

import org.koin.android.ext.android.getKoin

class GSUserEditVMActivityRouterLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> NavigationRouter {
    override fun invoke(): NavigationRouter {
        return callbacks.getKoin().get(NavigationRouter::class, qualifier, parameters)
    }

}
