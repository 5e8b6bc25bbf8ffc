/*
 * Declares the Retrofit finance calls as suspend functions returning ApiResponse. They cover
 * wallet, incomes, recharge products and history, cert detail, withdraw, coin exchange and payment
 * orders. Overrides tie WalletApi's calls to these endpoints. Default methods forward under other
 * names, so either name reaches the same request. The three order calls post the same body and
 * tdid query to PRE_PAY_ORDER_V2 and differ only in the answer type the response is parsed into.
 */
package com.garnevio.xiangyue.repository.source.api

import app.api.ApiResponse
import app.network.api.WalletApi
import app.network.model.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The finance API: the same service as app.network.api.WalletApi. The defaults below are the other
 * names callers use for its calls. The finance screens read every answer as present (a failed call
 * throws), so the calls they use are declared here again with a non-null answer.
 */
interface FinanceApi : WalletApi {

    @GET("XIANGYUE_FINANCE_WALLET_INFO_GET")
    override suspend fun getWalletInfo(): ApiResponse<UserWalletModel>

    @GET("XIANGYUE_FINANCE_USER_INCOMES")
    override suspend fun getUserIncomes(): ApiResponse<UserIncomesModel>

    /**
     * disable_bonus_gold_coin is sent as an integer query value.
     */
    @GET("XIANGYUE_PAY_PRODUCT_LIST")
    override suspend fun getRechargeInfo(@Query("disable_bonus_gold_coin") disableBonusGold: Int): ApiResponse<RspGetRechargeInfoEntity>

    @GET("XIANGYUE_CERT_USER_DETAIL")
    override suspend fun getCertUserDetail(): ApiResponse<UserCertDetail>

    @GET("CERT_TWO_FACTOR_CERT_DETAIL")
    override suspend fun getTwoFactorCertDetail(): ApiResponse<UserCertDetail>

    /**
     * Same path as prepareWithdrawWithMoney, but this call sends only the coin_kind query.
     */
    @GET("XIANGYUE_FINANCE_WITHDRAW_PREPARE")
    override suspend fun prepareWithdraw(@Query("coin_kind") coinKind: String): ApiResponse<WithdrawPrepareModel>

    /**
     * Adds money as a second query beside coin_kind on the same prepare endpoint.
     */
    @GET("XIANGYUE_FINANCE_WITHDRAW_PREPARE")
    override suspend fun prepareWithdrawWithMoney(@Query("coin_kind") coinKind: String, @Query("money") money: Long): ApiResponse<WithdrawPrepareModel>

    /**
     * Sends no type query, unlike getCoinDynamicL below, which uses the same path.
     */
    @GET("XIANGYUE_FINANCE_WITHDRAW_EXCHANGE_GOODS_LIST")
    override suspend fun getWithdrawGoodsList(): ApiResponse<WithDrawGoodsModel>

    @POST("XIANGYUE_FINANCE_COIN_EXCHANGE_APPLY")
    override suspend fun applyCoinExchange(@Body exchangeRequestModel: RqExchangeRequest): ApiResponse<BaseResponse>

    @POST("XIANGYUE_FINANCE_WITHDRAW_APPLY")
    override suspend fun applyWithdraw(@Body withdrawRequestModel: RqWithdrawBody): ApiResponse<BaseResponse>

    /**
     * The three order calls share this path, body and tdid; only the parsed answer type differs.
     */
    @POST("PRE_PAY_ORDER_V2")
    override suspend fun createWechatOrder(@Body params: RqGetOrderParams, @Query("tdid") tdid: String): ApiResponse<WechatOrderModel>

    @POST("PRE_PAY_ORDER_V2")
    override suspend fun createYinshangOrder(@Body params: RqGetOrderParams, @Query("tdid") tdid: String): ApiResponse<YinshangOrderModel>

    @POST("PRE_PAY_ORDER_V2")
    override suspend fun createAlipayOrder(@Body params: RqGetOrderParams, @Query("tdid") tdid: String): ApiResponse<AlipayOrderModel>

    @GET("XIANGYUE_APP_RECENT_RECHARGE_HISTORY")
    override suspend fun getRechargeHistory(): ApiResponse<RspGetRechargeHistoryEntity>

    @GET("XIANGYUE_FINANCE_PRODUCT_LIST_RECHARGE_TIP")
    override suspend fun getRechargeReward(@Query("charge_id") chargeId: Long): ApiResponse<RechargeRewardData>

    /** The withdraw goods of an account type (crystal account page). */
    @GET("XIANGYUE_FINANCE_WITHDRAW_EXCHANGE_GOODS_LIST")
    suspend fun getCoinDynamicL(@Query("type") type: String): ApiResponse<WithDrawGoodsModel>

    /**
     * Forwards the order id unchanged to the inherited getPayDetail.
     */
    suspend fun queryPayResult(orderId: String) = getPayDetail(orderId)

    /**
     * loadUserCertDetail and realNameUserCert both forward to getCertUserDetail, so both request
     * XIANGYUE_CERT_USER_DETAIL.
     */
    suspend fun loadUserCertDetail() = getCertUserDetail()

    suspend fun realNameUserCert() = getCertUserDetail()

    /**
     * Reaches CERT_TWO_FACTOR_CERT_DETAIL through getTwoFactorCertDetail.
     */
    suspend fun twoCertDetail() = getTwoFactorCertDetail()

    /**
     * Wraps the given string in RqWithdrawBody and posts it to XIANGYUE_FINANCE_WITHDRAW_APPLY.
     */
    suspend fun sendWithdraw(requestStr: String) = applyWithdraw(RqWithdrawBody(requestStr))

    /** Yeepay orders are PRE_PAY_ORDER_V2 orders answered like Alipay's (detail.uri). */
    suspend fun createYeepayOrder(params: RqGetOrderParams, tdid: String = "") = createAlipayOrder(params, tdid)

    /**
     * Declared only here, not on WalletApi. yd_token is sent as a query parameter, and the answer
     * parses into CheckCanScreenShots.
     */
    @GET("XIANGYUE_USER_CLIENT_SWITCH")
    suspend fun getCanScreenShots(@Query("yd_token") yd_token: String): ApiResponse<CheckCanScreenShots>
}
