/*
 * Receives WeChat callback intents and passes them to the SDK with this activity as the handler. A
 * payment response goes to PayManager, and the activity finishes after any response or when the
 * SDK does not take the intent.
 */
package com.garnevio.xiangyue.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garnevio.xiangyue.finance.view.manager.PayManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Where WeChat hands back a payment's result (<package>.wxapi.WXPayEntryActivity): passed to PayManager. */
class WXPayEntryActivity : Activity(), com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent from now on.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // handleIntent returns false for an intent the SDK does not take, and nothing else would
        // close the screen.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Responses that are not payments are dropped, but the activity finishes either way.
        if (resp is PayResp) PayManager.getInstance().onPayResult(resp)
        finish()
    }
}
