/*
 * Wraps the id and remark in an EditRemarkRequest and sends it through api.saveRemark.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.repository.source.api.EditRemarkRequest

suspend fun GSHomePageVMViewModel.changeRemarkResult(id: Long, remark: String) = api.saveRemark(EditRemarkRequest(id, remark))
