/*
 * Holds the prop shop's state as LiveData: the query and purchase id fed in through query and
 * purchase, plus the items, error, finished flag and request state. exchangeFlow and purchaseFlow
 * each wrap one API call into RequestState values, and a thrown exception becomes a finished state
 * carrying its message. PropExchangeLaunchOne and PropExchangeLaunchTwo are both launched in
 * viewModelScope when the model is created.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.exchange

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.PropShopItem
import com.garnevio.xiangyue.repository.source.api.UsePropRequest
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * The prop shop: a query (the uid) lists the items (PROPS_SHOP_LIST), a purchase id buys one
 * (PROPS_SHOP_BUY). PropExchangeLaunchOne/Two run the two flows for the life of the model.
 */
class PropExchangeViewModel : GSBaseViewModel() {

    /** One step of a request: the answer (success, data, message) and whether it has ended. */
    class RequestState<T>(
        val isSuccess: Boolean = false,
        val data: T? = null,
        val errorMessage: String? = null,
        val isFinished: Boolean = false
    )

    private val api: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    val queryLiveData = MutableLiveData<String?>()
    val shopItemsLiveData = MutableLiveData<MutableList<PropShopItem>>()
    val errorLiveData = MutableLiveData<String?>()
    val finishedLiveData = MutableLiveData<Boolean>()
    val purchaseIdLiveData = MutableLiveData<Long>()
    val stateLiveData = MutableLiveData<RequestState<Any>>()

    init {
        /**
         * Each launcher runs in its own coroutine, so one suspending does not hold up the other.
         */
        viewModelScope.launch { with(PropExchangeLaunchOne(this@PropExchangeViewModel)) { invoke() } }
        viewModelScope.launch { with(PropExchangeLaunchTwo(this@PropExchangeViewModel)) { invoke() } }
    }

    fun query(uid: String?) {
        queryLiveData.value = uid
    }

    fun purchase(propsId: Long) {
        purchaseIdLiveData.value = propsId
    }

    /**
     * Emits an unfinished state first, then one finished state with the API's answer. A null
     * result gives isSuccess false, with null data and a null message.
     */
    fun exchangeFlow(queryItem: String?): Flow<RequestState<MutableList<PropShopItem>>> = flow {
        emit(RequestState<MutableList<PropShopItem>>(isFinished = false))
        val result = api.getPropShopList(queryItem)
        emit(RequestState(result?.isSuccess() == true, result?.data?.toMutableList(), result?.error_msg, true))
    }.catch { emit(RequestState(errorMessage = it.message, isFinished = true)) }

    /**
     * Unlike exchangeFlow, this emits no unfinished state first, so a collector sees only the
     * final answer or the caught error.
     */
    fun purchaseFlow(itemId: Long): Flow<RequestState<Any>> = flow {
        val result = api.buyProp(UsePropRequest(itemId))
        emit(RequestState(result?.isSuccess() == true, result?.data, result?.error_msg, true))
    }.catch { emit(RequestState(errorMessage = it.message, isFinished = true)) }
}
