/*
 * Requests a nickname update through the view model's API by wrapping genderTemp in a GetUserNick
 * request; both the response and its payload may be null.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GetUserNick
import com.garnevio.xiangyue.repository.source.api.UserNickResponse

suspend fun GSUserEditVMViewModel.queryUserNickResult(genderTemp: Int): GSBaseResponse<UserNickResponse?>? =
    api().updateNick(GetUserNick(genderTemp))
