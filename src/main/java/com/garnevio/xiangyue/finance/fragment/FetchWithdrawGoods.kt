/*
 * Suspends while financeApi loads the withdraw goods list for this fragment.
 */
package com.garnevio.xiangyue.finance.fragment

internal suspend fun CrystalFragment.fetchWithdrawGoods() = financeApi.getWithdrawGoodsList()
