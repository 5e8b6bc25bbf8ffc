package com.garnevio.xiangyue.repository.source.api

/** The pairing API: the same service as app.network.api.PairingApi. */
typealias GSMatchingApi = app.network.api.PairingApi
