package com.garnevio.xiangyue.splash

/** Thrown by NetOnlineChecker while the network is unavailable, so that retryWhen re-checks it. */
class NetOnlineCheckerRetryException : Exception()
