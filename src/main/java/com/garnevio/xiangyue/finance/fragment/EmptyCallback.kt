/*
 * Shared no-op callback for APIs that require one.
 */
package com.garnevio.xiangyue.finance.fragment

internal val EmptyCallback: () -> Unit = {}
