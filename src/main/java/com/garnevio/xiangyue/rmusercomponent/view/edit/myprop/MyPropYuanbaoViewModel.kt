/*
 * Fetches the user's yuanbao balance from the user API on demand and exposes the balance, a
 * refreshing flag and error toasts as LiveData. Calling refreshUserYuanbao sets a private trigger.
 * The init block turns that trigger into a flow, and each new value starts a fresh request,
 * cancelling any request still running. Each result either updates the balance or posts a toast,
 * and it also sets the refreshing flag.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.garnevio.xiangyue.repository.source.api.GSUserApi as UserApi
import app.upload.bridge.ResState
import app.util.ConfigLiveData
import com.garnevio.xiangyue.repository.source.api.AvailableNum
import com.garnevio.xiangyue.rmbasecomponent.utils.CodeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

class MyPropYuanbaoViewModel : ViewModel() {

    /**
     * inject returns a lazy holder, so the API is resolved from Koin only when userApi is first
     * read.
     */
    private val userApiDelegate = KoinJavaComponent.inject<UserApi>(UserApi::class.java)
    private val userApi get() = userApiDelegate.value
    private val refreshTrigger = MutableLiveData<Unit>()

    val userYuanbao = MutableLiveData<AvailableNum>()
    val refreshUseGetPros = MutableLiveData<Unit>()
    val toastEvent = ConfigLiveData<String>()
    val refreshing = MutableLiveData<Boolean>()
    fun refreshUseGetProp() {
        refreshUseGetPros.value = Unit
    }

    fun refreshUserYuanbao() {
        refreshTrigger.value = Unit
    }

    /**
     * The getter builds a new cold flow on each access, so every trigger runs its own request. The
     * flow emits loading first, then one success or error, and it runs on the IO dispatcher.
     */
    private val userYuanbaoDetail: Flow<ResState<AvailableNum>>
        get() = flow {
            val response = userApi.getYuanBaoDetail()
            if (response.isSuccess()) {
                val data = response.data
                if (data != null) {
                    emit(ResState.success(data))
                } else {
                    // A successful response with no data is reported as an error rather than as an
                    // empty success.
                    emit(ResState.error(Exception("Data is null")))
                }
            } else {
                emit(ResState.error(CodeException(response.dm_error, response.error_msg)))
            }
        }
            .onStart { emit(ResState.loading()) }
            .catch { e -> emit(ResState.error(e)) }
            .flowOn(Dispatchers.IO)

    init {
        viewModelScope.launch {
            // The trigger starts with no value, so no request runs until refreshUserYuanbao is
            // first called.
            refreshTrigger.asFlow()
                .flatMapLatest { userYuanbaoDetail }
                .onEach {
                    when {
                        it.isSuccess -> userYuanbao.value = it.data
                        it.isFailure -> toastEvent.value = it.errorMessage
                    }
                    // refreshing stays true for every state that isFinished reports as not done.
                    refreshing.value = !it.isFinished()
                }
                .launchIn(this)
        }
    }
}
