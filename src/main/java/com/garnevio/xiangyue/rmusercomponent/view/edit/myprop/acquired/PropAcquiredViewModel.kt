/*
 * Loads the user's acquired props a page at a time and uses a prop, with two private LiveData
 * triggers driving each. Setting cursor through refresh or loadMore starts a page request; a
 * successful page goes into rsp, which feeds both list and hasMoreData. Setting usePropId runs a
 * use request, and each of its loading, success and error states is posted to usePropStatus. Both
 * collectors start in init inside viewModelScope, and nothing loads until a cursor value is first
 * set.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.myprop.acquired

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.PropItem
import com.garnevio.xiangyue.repository.source.api.PropListResult
import com.garnevio.xiangyue.repository.source.api.UsePropRequest
import com.garnevio.xiangyue.repository.source.api.UsePropResult
import app.upload.bridge.ResState
import com.garnevio.xiangyue.rmbasecomponent.utils.CodeException
import com.garnevio.xiangyue.rmbasecomponent.utils.LiveEvent
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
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
import kotlinx.coroutines.supervisorScope
import org.koin.java.KoinJavaComponent

class PropAcquiredViewModel : GSBaseViewModel() {

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * Emits loading first, then success with the page or an error. A failed response becomes a
     * CodeException, and anything thrown, including by the non-null assertion on the response, is
     * caught as an error state. The network call runs on the IO dispatcher.
     */
    private fun getUserProps(cursor: String): Flow<ResState<PropListResult>> = flow {
        val bean = userApi.getPropList(cursor)!!

        if (bean.isSuccess()) {
            bean.data?.let {
                emit(ResState.success(it))
            } ?: emit(ResState.error(Exception("Data is null")))
        } else {
            emit(ResState.error(CodeException(bean.dm_error, bean.error_msg)))
        }
    }.onStart {
        emit(ResState.loading())
    }.catch { throwable ->
        emit(ResState.error(throwable))
    }.flowOn(Dispatchers.IO)

    /**
     * Same loading, success and error shape as getUserProps, for a single prop id.
     */
    private fun useProp(props_id: Long): Flow<ResState<UsePropResult>> = flow {
        val bean = userApi.useProp(UsePropRequest(props_id))

        if (bean.isSuccess()) {
            bean.data?.let {
                emit(ResState.success(it))
            } ?: emit(ResState.error(Exception("Data is null")))
        } else {
            emit(ResState.error(CodeException(bean.dm_error, bean.error_msg)))
        }
    }.onStart {
        emit(ResState.loading())
    }.catch { throwable ->
        emit(ResState.error(throwable))
    }.flowOn(Dispatchers.IO)

    var errorLiveData: MutableLiveData<String> = MutableLiveData()
    var propListLiveData: MutableLiveData<PropListResult> = MutableLiveData()
    var usePropSucLiveData: MutableLiveData<PropItem> = MutableLiveData()

    private val cursor: MutableLiveData<String> =
        MutableLiveData<String>()

    private val rsp: MutableLiveData<PropListResult> =
        MutableLiveData<PropListResult>()

    /**
     * isRefresh is read when rsp changes, so an empty cursor replaces the list and any other
     * cursor appends. For example, a first page of 20 followed by a loadMore page of 10 gives 30
     * items.
     */
    val list: MediatorLiveData<List<PropItem>> = MediatorLiveData<List<PropItem>>().apply {
        addSource(rsp) { result ->
            value = if (isRefresh) {
                result.list
            } else {
                val currentList = value?.toMutableList() ?: mutableListOf()
                currentList.addAll(result.list)
                currentList
            }
        }
    }

    /**
     * Updated here from each delivered page, and also set to true by the collector on failure so
     * the UI can try again.
     */
    val hasMoreData: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(rsp) { result ->
            value = result.hasMore
        }
    }

    // An empty cursor means the first page is being loaded
    val isRefresh: Boolean
        get() = cursor.value.isNullOrEmpty()

    val toastEvent: LiveEvent<String> = LiveEvent<String>()

    private val usePropId: MutableLiveData<Long> = MutableLiveData<Long>()

    val usePropStatus: MutableLiveData<ResState<UsePropResult>> =
        MutableLiveData<ResState<UsePropResult>>()

    /**
     * Reuses the cursor returned with the last page. Before any page has arrived this sets an
     * empty cursor, which acts as a refresh. Setting the same cursor again still dispatches, so
     * the same page is fetched again.
     */
    fun loadMore() {
        cursor.value = rsp.value?.cursor ?: ""
    }

    init {
        viewModelScope.launch {
            supervisorScope {
                // User props collector
                launch {
                    cursor.asFlow()
                        .flatMapLatest { cursorValue -> getUserProps(cursorValue) }
                        .onEach { state ->
                            when {
                                // Loading states match no branch and are ignored.
                                state.isSuccess -> {
                                    state.data?.let {
                                        // Setting rsp triggers both the list and hasMoreData
                                        // sources.
                                        rsp.setValue(it)
                                    } ?: run {
                                        hasMoreData.setValue(true)
                                    }
                                }
                                state.isFailure -> {
                                    hasMoreData.setValue(true)
                                    toastEvent.setValue(state.errorMessage)
                                }
                            }
                        }
                        .launchIn(this)
                }

                // Use prop flow
                launch {
                    usePropId.asFlow()
                        .flatMapLatest { id -> useProp(id) }
                        .onEach { usePropStatus.setValue(it) }
                        .launchIn(this)
                }
            }
        }
    }

    fun refresh() {
        // An empty cursor makes isRefresh true, so the next page replaces the list.
        cursor.setValue("")
    }

    fun usePropId(propId: Long) {
        usePropId.value = propId
    }
}
