package com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model

/** A row of a CommonAdapter list; its class picks the row's view and presenter. */
interface BaseRecyclerModel
