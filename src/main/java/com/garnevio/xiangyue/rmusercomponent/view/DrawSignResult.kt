/*
 * Extends UserMineViewModel with a suspending call that passes a DrawTaskBody to api.drawTask and
 * returns its response unchanged.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.DrawTaskBody
import tech.fenmeria.network.model.BaseModel

suspend fun UserMineViewModel.drawSignResult(body: DrawTaskBody): GSBaseResponse<BaseModel?> {
    val result = api.drawTask(body)
    return result
}
