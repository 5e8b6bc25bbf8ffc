package com.garnevio.xiangyue.finance.model

/** One pay channel of the recharge pages ("weixin", "alipay", "yinshang", "yeepay") and whether it is chosen. */
class PayTypeEntity(val content: String, var isSelect: Boolean)
