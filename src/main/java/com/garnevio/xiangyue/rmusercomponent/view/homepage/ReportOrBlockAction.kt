/*
 * Action that opens the report dialog when isReport is true, otherwise blacklists the loaded user.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

class ReportOrBlockAction(private val isReport: Boolean, private val activity: GSHomePageVMActivity) : Function0<Unit> {
  override fun invoke() {
    if (isReport) activity.showReportDialog()
    else activity.userInfo?.apply {
      activity.viewModel.addBlack(id)
    }
  }
}
