package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.content.ComponentCallbacks

import app.navigation.NavigationRouter

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Koin 延迟初始化提供者
 *
 * 用于懒加载 Koin 注入的 NavigationRouter，在首次访问时才从 Koin 容器获取实例。
 *
 * @param callbacks Android 组件回调对象，用于获取 Koin 实例
 * @param qualifier Koin 的限定符，用于区分同类型的定义
 * @param parameters 注入所需的参数
 */
class KoinLazyProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<NavigationRouter> {

    /**
     * 执行函数：从 Koin 根作用域获取 NavigationRouter 实例
     *
     * @return NavigationRouter 的实例
     */
    override fun invoke(): NavigationRouter {
        // Resolves from the root scope on every call, with no caching here. A null qualifier
        // selects the unqualified NavigationRouter definition, and null parameters pass none.
        return callbacks.getKoin().get(NavigationRouter::class, qualifier, parameters)
    }
}
