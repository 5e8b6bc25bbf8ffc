/*
 * An empty @Keep class with no properties, constructor parameters or methods.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

@Keep
class PairingAnswerRequest
