/*
 * Wraps the SDK's callback-based phone-number prefetch in a cold Flow and converts the SDK model
 * into a serializable model whose fields are never null. Each collection of getPhoneInfo registers
 * a fresh callback. Success, a null result and an error all emit a model, so collectors can only
 * spot failure by its empty fields.
 */
package com.garnevio.xiangyue.rmbasecomponent.fenronia

import app.log.IkLog
import app.fenronia.FenroniaSdk
import fenronia.callback.PhoneLoginCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

object FenroNiaUtils {
    //获取手机预取号 信息的Flow
    fun getPhoneInfo(): Flow<FenroNiaPhoneModel> = callbackFlow {
      // The catch only sees exceptions thrown while registering the callback; failures reported
      // through onError leave the flow open.
      try {
          FenroniaSdk.getInstance().getPhoneInfo(object : PhoneLoginCallback {
              //闪验获取手机号返回结果
              override fun onResult(laResult: FenroNiaPhoneModel?) {
                  if (laResult != null) {
                      IkLog.logError("闪验绑定手机预取号","闪验取号成功")
                      trySend(laResult)
                  } else {
                      // A null result arrives as a default-constructed model.
                      trySend(FenroNiaPhoneModel())
                  }
              }
              //闪验初始化失败返回结果
              override fun onError(code: Int, msg: String?) {
                  IkLog.logError("闪验绑定手机预取号","闪验初始化失败 $code ,$msg")
                  trySend(FenroNiaPhoneModel())
              }
          })
      }catch (e:Throwable){
          // Closes with the cause, so collection fails with the error.
          close(e)
      }
        // Keeps the producer suspended so later callbacks can still send; callbackFlow throws if
        // the block returns without it.
        awaitClose {
          IkLog.logError("getPhoneInfo","awaitCLose")
        }
    }

    /**
     * Each null field becomes "", so a model with a null number yields number="".
     */
    fun getFenroniaModel(model: FenroNiaPhoneModel): FenroniaModel {
        val fenroniaModel = FenroniaModel(
            number = model.number ?: "",
            telecom = model.telecom ?: "",
            protocolName = model.protocolName ?: "",
            protocolUrl = model.protocolUrl ?: ""
        )
        IkLog.logError("devtag",fenroniaModel.toString())
        return fenroniaModel
    }

    /** Callers reach the object as FenroNiaUtils.instance. */
    val instance: FenroNiaUtils get() = this
}
