/*
 * Does nothing; passed as the completion of FenroNiaModelHandler's jumpToBind call.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

internal val FENRONIA_SUCCESS_NO_OP: () -> Unit = {}
