package com.garnevio.xiangyue.commoncomponent.service

/** The common bind service, bound in GSCommonModule to the same SGCommonServiceImpl. */
interface SGCommonBindService
