package com.garnevio.xiangyue.commoncomponent.service

/** The common service, bound in GSCommonModule to SGCommonServiceImpl. */
interface SGCommonService
