package com.garnevio.xiangyue.rmusercomponent.view.homepage

/**
 * No-argument callback whose invocation does nothing.
 */
object ReportDialogNoOp6 : Function0<Unit> {
  override fun invoke() {}
}
