/*
 * Dialog action that only dismisses the dialog passed to it.
 */
package com.garnevio.xiangyue.finance.fragment

import android.app.Dialog

internal val DismissDialogAction: (Dialog) -> Unit = { it.dismiss() }
