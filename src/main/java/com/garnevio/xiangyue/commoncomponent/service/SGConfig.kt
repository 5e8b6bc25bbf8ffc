/*
 * Exposes web page addresses as read-only properties and functions of the nested H5 object. Some
 * read a key from ServiceInfoManager through url(), and the others call top-level functions named
 * after them. Every property is a getter, so each read calls again instead of keeping the value
 * from the first read.
 */
package com.garnevio.xiangyue.commoncomponent.service

import app.serviceinfo.ServiceInfoManager

/** App settings. H5: the web pages, each a URL key of the service-info config. */
object SGConfig {

    object H5 {
        /**
         * Returns whatever ServiceInfoManager.getValue gives for the key; nothing here checks for
         * an absent key or an empty result.
         */
        private fun url(key: String): String = ServiceInfoManager.getInstance().getValue(key)

        val RM_H5_RECHARGE_POLICY: String get() = SGConfigH5RM_H5_RECHARGE_POLICY()
        val RM_H5_RECHARGE_RULE: String get() = url("XIANGYUE_RECHARGE_RULE_H5")
        val RM_H5_CUSTOMER_SERVICE: String get() = url("XIANGYUE_CUSTOMER_SERVICE_H5")
        val XIANGYUE_H5_ABOUTUS: String get() = SGConfigH5XIANGYUE_H5_ABOUTUS()
        val USER_CERTIFICATION: String get() = url("XIANGYUE_USER_CERTIFICATION_H5")
        val WITHDRAW_RECORD: String get() = url("XIANGYUE_WITHDRAW_RECORD_H5")
        val chatSettingUrl: String get() = SGConfigH5XIANGYUE_CHAT_SETTING_DESC()
        val kefuImUrl: String get() = url("XIANGYUE_KEFU_IM_H5")
        val integralRuleUrl: String get() = url("XIANGYUE_INTEGRAL_RULE_H5")
        val firstShareUrl: String get() = SGConfigH5XIANGYUE_H5_USER_INVITE_INFO_PAGE()
        val secondShareUrl: String get() = SGConfigH5XIANGYUE_H5_USER_INVITE_INFO_PAGE_YUANYUAN()

        fun getUserAgreementUrl(): String = SGConfigH5RM_H5_PAGE_USER_AGREEMENT()
        /**
         * Several functions here are aliases: userAgreementUrl, privacyPolicyUrl and walletPageUrl
         * each return what their partner function returns.
         */
        fun userAgreementUrl(): String = getUserAgreementUrl()
        fun getPrivacyPolicyUrl(): String = SGConfigH5RM_H5_PAGE_PRIVACY_POLICY()
        fun privacyPolicyUrl(): String = getPrivacyPolicyUrl()
        fun getGreenEcologyUrl(): String = SGConfigH5XIANGYUE_ABOUT_US_GREEN_H5()
        fun getPlatformRulesUrl(): String = SGConfigH5XIANGYUE_ABOUT_US_FORBID_RULE_H5()
        fun gsHelpCenter(): String = SGConfigH5RM_H5_HELP_FEEDBACK()
        fun customerServiceUrl(): String = SGConfigH5XIANGYUE_H5_USER_FEEDBACK_INFO_PAGE()
        fun getShareEarn(): String = SGConfigH5XIANGYUE_H5_INVITE_INCOME_DETAIL()
        fun walletH5Url(): String = SGConfigH5XIANGYUE_GOLD_DETAIL_H5()
        fun walletPageUrl(): String = walletH5Url()
        fun recordsUrl(): String = url("XIANGYUE_CRYSTAL_RECORD_H5")
        fun loginForbidLinkUrl(): String = url("XIANGYUE_LOGIN_FORBID_H5")
    }
}
