/*
 * Wires a Koin graph for the repository layer: one shared Retrofit instance yields each API
 * interface as a lazily created singleton, and AppSchedulers backs the MVI scheduler provider.
 */
package com.garnevio.xiangyue.repository

import app.network.UserRepository
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import im.scheduler.AppSchedulers
import com.garnevio.xiangyue.repository.mvi.MviSchedulerProvider
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GSGiftApi
import com.garnevio.xiangyue.repository.source.api.GSMatchingApi
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val GSApiModule = module {
    single<MviSchedulerProvider> { AppSchedulers() }

    single<Retrofit> {
        // newBuilder() copies the shared client's settings, so calls reuse its interceptors and
        // connection pool.
        val client = UserRepository.httpClient().newBuilder().build()
        Retrofit.Builder()
            .baseUrl("http://127.0.0.1/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    // Every API singleton comes from the same Retrofit singleton.
    single<GSUserApi> { get<Retrofit>().create(GSUserApi::class.java) }
    single<GSMatchingApi> { get<Retrofit>().create(GSMatchingApi::class.java) }
    single<GSGiftApi> { get<Retrofit>().create(GSGiftApi::class.java) }
    single<FinanceApi> { get<Retrofit>().create(FinanceApi::class.java) }
}

val GSRepositoryModules = GSApiModule
