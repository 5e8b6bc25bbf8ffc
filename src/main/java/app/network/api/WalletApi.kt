/*
 * Retrofit suspend endpoints for the wallet: balances and incomes, recharge products and history,
 * certification details, coin exchange, withdrawal, payment order creation and lookup, and
 * per-peer balance and cost-protection checks. Every method returns a nullable ApiResponse, so
 * callers must check for null before reading the typed body. Reads are GETs that pass their inputs
 * as query parameters. The apply and order calls are POSTs with a request body. getPayDetail looks
 * up an order by its id, which is sent as buz_id.
 */
package app.network.api

import app.api.ApiResponse
import app.network.model.BaseResponse
import com.garnevio.xiangyue.repository.source.api.AdvanceStateRequestData
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.IntegralGoodsModel
import com.garnevio.xiangyue.repository.source.api.MyCrystalDetailListModel
import com.garnevio.xiangyue.repository.source.api.OtherCrystalDetailListModel
import com.garnevio.xiangyue.repository.source.api.PayResultEntity
import com.garnevio.xiangyue.repository.source.api.RechargeRewardData
import com.garnevio.xiangyue.repository.source.api.RqExchangeRequest
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import com.garnevio.xiangyue.repository.source.api.RqWithdrawBody
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeHistoryEntity
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeInfoEntity
import com.garnevio.xiangyue.repository.source.api.UserCertDetail
import com.garnevio.xiangyue.repository.source.api.UserImNotEnoughModel
import com.garnevio.xiangyue.repository.source.api.UserIncomesModel
import com.garnevio.xiangyue.repository.source.api.UserWalletModel
import com.garnevio.xiangyue.repository.source.api.WechatOrderModel
import com.garnevio.xiangyue.repository.source.api.WithDrawGoodsModel
import com.garnevio.xiangyue.repository.source.api.WithdrawPrepareModel
import com.garnevio.xiangyue.repository.source.api.YinshangOrderModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Several methods share one server operation and differ only in what they send or how the reply is
 * parsed. prepareWithdraw and prepareWithdrawWithMoney both call the withdraw-prepare operation,
 * and the second adds a money query. The Wechat, Yinshang and Alipay order calls post the same
 * body and tdid to PRE_PAY_ORDER_V2 and differ only in reply model, so callers must pick the one
 * matching the reply. getRechargeInfo sends disable_bonus_gold_coin=0 when omitted.
 * getCrystalDetailList calls the activity status operation. getInviteeIncomeList takes an Int
 * target_uid, while peer ids elsewhere are Long.
 */
interface WalletApi {

    // --- 钱包信息 ---
    @GET(value = "XIANGYUE_FINANCE_WALLET_INFO_GET")
    suspend fun getWalletInfo(): ApiResponse<UserWalletModel>?

    // --- 收益信息 ---
    @GET(value = "XIANGYUE_FINANCE_USER_INCOMES")
    suspend fun getUserIncomes(): ApiResponse<UserIncomesModel>?

    // --- 充值商品列表 ---
    @GET(value = "XIANGYUE_PAY_PRODUCT_LIST")
    suspend fun getRechargeInfo(
        @Query(value = "disable_bonus_gold_coin") disableBonusGold: Int = 0
    ): ApiResponse<RspGetRechargeInfoEntity>?

    // --- 最近充值记录 ---
    @GET(value = "XIANGYUE_APP_RECENT_RECHARGE_HISTORY")
    suspend fun getRechargeHistory(): ApiResponse<RspGetRechargeHistoryEntity>?

    // --- 实名认证详情 ---
    @GET(value = "XIANGYUE_CERT_USER_DETAIL")
    suspend fun getCertUserDetail(): ApiResponse<UserCertDetail>?

    // --- 获取提现准备信息 ---
    @GET(value = "XIANGYUE_FINANCE_WITHDRAW_PREPARE")
    suspend fun prepareWithdraw(
        @Query(value = "coin_kind") coinKind: String
    ): ApiResponse<WithdrawPrepareModel>?

    // --- 获取提现准备信息（带金额）---
    @GET(value = "XIANGYUE_FINANCE_WITHDRAW_PREPARE")
    suspend fun prepareWithdrawWithMoney(
        @Query(value = "coin_kind") coinKind: String,
        @Query(value = "money") money: Long
    ): ApiResponse<WithdrawPrepareModel>?

    // --- 查询活动状态 ---
    @GET(value = "XIANGYUE_ACTIVITY_20221213_STATUS")
    suspend fun getCrystalDetailList(): ApiResponse<MyCrystalDetailListModel>?

    // --- 获取兑换商品列表 ---
    @GET(value = "XIANGYUE_FINANCE_COIN_EXCHANGE_GOODS_LIST")
    suspend fun getIntegralGoodsList(): ApiResponse<IntegralGoodsModel>?

    // --- 获取提现商品列表 ---
    @GET(value = "XIANGYUE_FINANCE_WITHDRAW_EXCHANGE_GOODS_LIST")
    suspend fun getWithdrawGoodsList(): ApiResponse<WithDrawGoodsModel>?

    // --- 兑换申请 ---
    @POST(value = "XIANGYUE_FINANCE_COIN_EXCHANGE_APPLY")
    suspend fun applyCoinExchange(
        @Body exchangeRequestModel: RqExchangeRequest
    ): ApiResponse<BaseResponse>?

    // --- 微信支付下单 ---
    @POST(value = "PRE_PAY_ORDER_V2")
    suspend fun createWechatOrder(
        @Body params: RqGetOrderParams,
        @Query(value = "tdid") tdid: String
    ): ApiResponse<WechatOrderModel>?

    // --- 银商下单 ---
    @POST(value = "PRE_PAY_ORDER_V2")
    suspend fun createYinshangOrder(
        @Body params: RqGetOrderParams,
        @Query(value = "tdid") tdid: String
    ): ApiResponse<YinshangOrderModel>?

    // --- 支付宝下单 ---
    @POST(value = "PRE_PAY_ORDER_V2")
    suspend fun createAlipayOrder(
        @Body params: RqGetOrderParams,
        @Query(value = "tdid") tdid: String
    ): ApiResponse<AlipayOrderModel>?

    // --- 获取充值订单详情 ---
    @GET(value = "XIANGYUE_PAY_DETAIL_GET")
    suspend fun getPayDetail(@Query(value = "buz_id") orderId: String): ApiResponse<PayResultEntity>?

    // --- IM余额检查 ---
    @GET(value = "XIANGYUE_IM_NOT_ENOUGH")
    suspend fun getImNotEnough(@Query(value = "peer_uid") userId: Long): ApiResponse<UserImNotEnoughModel>?

    // --- 消费保护状态检查 ---
    @GET(value = "XIANGYUE_USER_PEER_COST_PROTECT")
    suspend fun getPeerCostProtect(@Query(value = "peer_uid") peerId: Long): ApiResponse<AdvanceStateRequestData>?

    // --- 提现申请 ---
    @POST(value = "XIANGYUE_FINANCE_WITHDRAW_APPLY")
    suspend fun applyWithdraw(
        @Body withdrawRequestModel: RqWithdrawBody
    ): ApiResponse<BaseResponse>?

    // --- 二要素认证状态 ---
    @GET(value = "CERT_TWO_FACTOR_CERT_DETAIL")
    suspend fun getTwoFactorCertDetail(): ApiResponse<UserCertDetail>?

    // --- 充值奖励提示 ---
    @GET(value = "XIANGYUE_FINANCE_PRODUCT_LIST_RECHARGE_TIP")
    suspend fun getRechargeReward(@Query(value = "charge_id") chargeId: Long): ApiResponse<RechargeRewardData>?

    //=========ACTIVITY========
    // --- 查询被邀请列表 ---
    @GET(value = "XIANGYUE_ACTIVITY_20221213_INVITEE_INCOME_LIST")
    suspend fun getInviteeIncomeList(@Query(value = "target_uid") targetUid: Int): ApiResponse<OtherCrystalDetailListModel>?
}
