package com.garnevio.xiangyue.commoncomponent.service.impl

import com.garnevio.xiangyue.commoncomponent.service.SGCommonBindService
import com.garnevio.xiangyue.commoncomponent.service.SGCommonService

/** The one instance behind SGCommonService and SGCommonBindService. */
class SGCommonServiceImpl : SGCommonService, SGCommonBindService
