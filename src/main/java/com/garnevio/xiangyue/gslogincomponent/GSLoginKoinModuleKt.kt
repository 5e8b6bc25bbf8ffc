/*
 * Declares an empty Koin module, so this component registers no dependencies.
 */
@file:JvmName("GSLoginKoinModuleKt")

package com.garnevio.xiangyue.gslogincomponent

import org.koin.dsl.module

val GSLoginModule = module {

}
