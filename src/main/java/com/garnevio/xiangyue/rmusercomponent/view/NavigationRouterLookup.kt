/*
 * Provides a deferred lookup that resolves NavigationRouter through the Koin instance reached from
 * the given component, passing the optional qualifier and parameters through unchanged.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Koin 懒注入的取值回调：从 Koin 根作用域取出 NavigationRouter。
private class NavigationRouterLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // The result is typed Any to fit the () -> Any signature, and Koin throws if no matching
        // definition is registered.
        return thisInject.getKoin().get<NavigationRouter>(qualifier, parameters)
    }
}
