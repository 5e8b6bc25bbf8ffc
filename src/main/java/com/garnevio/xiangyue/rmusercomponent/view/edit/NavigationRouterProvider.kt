/*
 * Supplies a NavigationRouter on each invoke, using the stored qualifier and parameters against
 * the Koin container reached from the holder. Implementing Function0 lets it serve as a lazy
 * initializer. A Robust patch that handles invoke supplies the router instead.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.content.ComponentCallbacks
import app.navigation.NavigationRouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Lazily resolves the router from the Koin root scope.
class NavigationRouterProvider(private val holder: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<NavigationRouter> {

    override fun invoke(): NavigationRouter {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5035, arrayOf<Class<*>>(), Any::class.java)
        if (result.isSupported) {
            // The patch result is cast directly, so a patch must return a NavigationRouter or the
            // call throws.
            return result.result as NavigationRouter
        }
        return holder.getKoin().get<NavigationRouter>(qualifier, parameters)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
