package com.garnevio.xiangyue.rmbasecomponent.fenronia

import java.io.Serializable

/**
 * 获取闪验手机号数据类
 */
class FenroniaModel(

    var number: String = "",
//    获取运营商类型
    var telecom: String = "",

    //    展示隐私协议栏中，协议名称字符串，开发者需要将当前协议名称字段展示在自定义协议栏中；
    var protocolName: String = "",

    //    获取授权页面对应协议名称对应的url
    var protocolUrl: String = ""
) :
    Serializable {

    /**
     * Lists all four fields on one line; getFenroniaModel logs this output.
     */
    override fun toString(): String {
        return "number=$number," +
                "telecom=$telecom,protocolName=$protocolName,protocolurl=$protocolUrl"
    }

}
