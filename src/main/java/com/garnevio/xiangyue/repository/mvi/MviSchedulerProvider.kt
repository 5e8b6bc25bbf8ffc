package com.garnevio.xiangyue.repository.mvi

/** The Rx schedulers: the same type as im.scheduler.SchedulerProvider (AppSchedulers implements it). */
typealias MviSchedulerProvider = im.scheduler.SchedulerProvider
