package com.garnevio.xiangyue.checkUpdate.viewmodel

import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import org.koin.java.KoinJavaComponent

/**
 * Model of the phone-confirmed account deletion (/setting/logout/phone): postLogoutResult sends the
 * reasons and the SMS code through api.
 */
class GSLogoutPhoneViewModel : GSBaseViewModel() {
    val api: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
}
