package com.garnevio.xiangyue.commoncomponent

import com.garnevio.xiangyue.commoncomponent.api.CommonUserApi
import com.garnevio.xiangyue.commoncomponent.service.SGCommonBindService
import com.garnevio.xiangyue.commoncomponent.service.SGCommonService
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.service.impl.SGCommonServiceImpl
import com.garnevio.xiangyue.commoncomponent.service.impl.SGJumpServiceImpl
import app.navigation.NavigationRouter
import retrofit2.Retrofit
import org.koin.dsl.module

val GSCommonModule = module {

    // Kept as single so both interface factories below resolve to this one instance, sharing its
    // state.
    single { SGCommonServiceImpl() }

    // The single SGCommonServiceImpl instance is also exposed through its service interfaces
    factory { get<SGCommonServiceImpl>() as SGCommonService }

    factory { get<SGCommonServiceImpl>() as SGCommonBindService }

    single<SGJumpService> { SGJumpServiceImpl() }

    // The same instance also serves the app layer's router interface.
    single<NavigationRouter> { get<SGJumpService>() as NavigationRouter }

    // CommonUserApi is built once from the resolved Retrofit and then reused.
    single { get<Retrofit>().create(CommonUserApi::class.java) }

}
