/*
 * Lists goods that trade a point cost for a coin amount and lets the user exchange one. Once the
 * layout is inflated, initViews builds the adapter over the shared list, routes item clicks to a
 * confirm dialog, attaches the RecyclerView and then loads the goods. The load refills the list in
 * place, refreshes the adapter and shows or hides an empty view. A confirmed click runs
 * requestExchange, which shows a loading dialog and sends the request on the IO dispatcher. On
 * success it asks the host activity to reload its points, then shows a result dialog.
 */
package com.garnevio.xiangyue.finance.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TitleTipDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.finance.MyCrystalAccountActivity
import com.garnevio.xiangyue.finance.R
import app.config.decoration.IntegralGoodsAdapter as DiamondExchangeRecordAdapter
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.IntegralGoodsItemModel
import com.garnevio.xiangyue.repository.source.api.RqExchangeRequest
import app.ui.fragment.BaseFragment
import app.util.CommonToast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

class ExchangeDiamondFragment : BaseFragment() {
    /**
     * Inflated on first access only, then reused; touching it before the fragment has a view
     * throws through the !! call.
     */
    private val emptyView by lazy { view?.findViewById<ViewStub>(R.id.viewStub)!!.inflate() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_exchange_diamond
    }

    private val financeApi: FinanceApi by inject(FinanceApi::class.java)
    private val loadingDialog: ZuoBanLoadingDialog by lazy {
        ZuoBanLoadingDialog(requireContext())
    }
    private lateinit var recordAdapter: DiamondExchangeRecordAdapter
     /**
      * The adapter is built with this instance, and the fetch only clears and refills it, so it
      * must not be reassigned.
      */
     var list : MutableList<IntegralGoodsItemModel> =  ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * initViews needs the fragment's view, so it depends on this hook running after the layout
     * exists.
     */
    override fun onFinishInflate() {
        initViews()
    }


    private fun fetchMaleData() {
        // Failures are only printed, so the list and the empty view stay as they were.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
        }) {

            withContext(Dispatchers.IO) {
                financeApi.getIntegralGoodsList()
            }?.let {
                // A dm_error of 0 means success; any other value keeps the old list and shows the
                // server message.
                if (it.dm_error == 0) {
                    list.clear()
                    it.data?.let {
                        it.goods?.let {
                            list.addAll(it)

                        }
                    }
                    recordAdapter.notifyDataSetChanged()
                } else {
                    CommonToast.showShort(it.error_msg ?: "")
                }
                // Runs after both branches, so an error while the list is still empty also shows
                // the empty view.
                if (list.size == 0) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
            }
        }
    }

    private fun requestExchange(chooseData: IntegralGoodsItemModel?) {
        // Hide the loading dialog if the exchange request fails
        lifecycleScope.launch (CoroutineExceptionHandler { _, _ ->
            loadingDialog.dismiss()
        }){
            // A null item does nothing and shows no dialog.
            chooseData?.let {
                loadingDialog.show()
                // The current time in milliseconds, as a string, is sent along with the item id
                // and its point cost.
                val rqExchangeRequest = RqExchangeRequest(System.currentTimeMillis().toString(),it.id,it.coin_cost_num)
                val res = withContext(Dispatchers.IO) {
                    financeApi.applyCoinExchange(rqExchangeRequest)
                }
                if(res.dm_error !=0){
                    loadingDialog.dismiss()
                    DoubleButtonDialog.factory.showDialog(requireContext(),"兑换失败",res.error_msg ?: "", confirmText = "知道了"){
                        it.dismiss()
                    }

                }else{
                    // The cast requires MyCrystalAccountActivity as host; any other host throws,
                    // and the handler above then dismisses the dialog.
                    loadingDialog.dismiss()
                    (activity as MyCrystalAccountActivity).fetchIntegral()
                    DoubleButtonDialog.factory.showDialog(requireContext(), message = it.coin_exchange_num.toString()+"金币兑换成功", confirmText = "知道了"){
                        it.dismiss()
                    }
                }

            }

        }
    }


    private fun initViews() {
        recordAdapter = DiamondExchangeRecordAdapter(requireContext(), list)
        recordAdapter.listener = object : DiamondExchangeRecordAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                val chooseData = list[i]
                // For example, a cost of 100 and an exchange amount of 10 give "100积分兑换10金币".
                val tips = chooseData.coin_cost_num.toString()+"积分兑换"+chooseData.coin_exchange_num+"金币"
                TitleTipDialog.factory.createAndShow(requireContext(),"兑换提示",tips,null,"兑换"){ dialog ->
                    dialog.dismiss()
                    requestExchange(chooseData)
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = recordAdapter
        }
        // Called last so that recordAdapter is set before the fetch calls notifyDataSetChanged on
        // it.
        fetchMaleData()
    }

}
