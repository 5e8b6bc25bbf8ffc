package com.garnevio.xiangyue.rmusercomponent.view.homepage

import app.util.CommonToast
import java.util.regex.Pattern

internal class RemoveBlackErrorHandler {
  suspend operator fun invoke(e: Throwable) {
    // Messages containing Latin letters are shown as a generic network error instead
    if (Pattern.compile("(?i)[a-z]").matcher(e.message ?: "").find()) {
      CommonToast.showShort("网络异常")
    } else {
      // A null message reaches this branch as empty text, so the toast is blank.
      CommonToast.showShort(e.message ?: "")
    }
  }
}
