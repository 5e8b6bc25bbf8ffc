/*
 * Does nothing; run from FenroNiaErrorHandler's completion lambda for jumpToBind.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

internal val FENRONIA_ERROR_NO_OP: () -> Unit = {}
