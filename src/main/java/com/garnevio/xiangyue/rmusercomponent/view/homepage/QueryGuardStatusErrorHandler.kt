/*
 * Reacts to any thrown error by printing its stack trace.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

internal class QueryGuardStatusErrorHandler {
  suspend operator fun invoke(e: Throwable) {
    e.printStackTrace()
  }
}
