/*
 * Loads a paged list of yuanbao entries for a chosen month and exposes it as LiveData. Setting
 * chooseMonth triggers every load: each value becomes a request that reads the current cursor, and
 * each result lands in rsp, which feeds both list and hasMoreData. refresh and loadMore set cursor
 * first and then re-set chooseMonth.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit.yuanbaodetail

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.YuanBaoItem
import com.garnevio.xiangyue.repository.source.api.YuanBaoList
import app.upload.bridge.ResState
import com.garnevio.xiangyue.rmbasecomponent.utils.CodeException
import com.garnevio.xiangyue.rmbasecomponent.utils.LiveEvent
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.BaseViewModel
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class YuanbaoViewModel : BaseViewModel() {
    private val userApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)

    val chooseMonth: MutableLiveData<Date> = MutableLiveData(Date())

    private val rsp: MutableLiveData<YuanBaoList> = MutableLiveData()
    /**
     * When rsp updates, a refresh replaces the list and any later page is appended to the current
     * value; a null page list adds nothing.
     */
    val list = MediatorLiveData<List<YuanBaoItem>>().apply {
        addSource(rsp) {
            value = if (isRefresh) {
                it.list
            } else {
                (this.value?.toMutableList() ?: mutableListOf()).apply {
                    addAll(it.list ?: listOf())
                }
            }
        }
    }

    val hasMoreData = MediatorLiveData<Boolean>().apply {
        addSource(rsp) {
           // A missing has_more counts as true, so paging stays open.
           value = it.has_more ?:  true
        }
    }

    private var cursor: Int? = 0

    val toastEvent = LiveEvent<String>()

    init {
        viewModelScope.launch {
            chooseMonth.asFlow()
                .flatMapLatest {
                    yuanbaoDetail(it)
                }
                .onEach {
                    if (it.isSuccess) {
                        it.data?.let {
                            rsp.value = it
                        } ?: run { //如果是最后一个了，那设置非最后一个,否则无法再次唤出更多
                            hasMoreData.value = true
                        }
                    } else if (it.isFailure) {
                        // hasMoreData is set back to true so that another load can be triggered,
                        // and the error text goes to the toast event.
                        hasMoreData.value = true
                        toastEvent.value = it.errorMessage
                    }
                }
                .launchIn(this@launch)
        }
        refresh()
    }



    /**
     * This is read when rsp updates, and cursor still holds the value that request used. A cursor
     * of 0 or null replaces the list; a positive cursor appends.
     */
    val isRefresh: Boolean
        get() = (cursor ?: 0) <= 0

    /**
     * 获取元宝明细
     * @param date 所选月份，按 yyyyMM 格式请求
     */
    private fun yuanbaoDetail(date: Date): Flow<ResState<YuanBaoList>>{
        return  flow {
            // The uid is taken with !!, so with no current user this throws, and the catch below
            // turns that into a failure state.
            val uid = ProfilePresenter.getInstance().getCurrentUser()!!.uid.toString()
            val format = SimpleDateFormat("yyyyMM", Locale.US).format(date)
            val res = userApi.getYuanBaoList(uid,20, cursor,    format)
            if (res.isSuccess) {
                val data = res.data
                if (data != null) {
                    emit(ResState.success(data))
                } else {
                    emit(ResState.failure(Exception( "Data is null")))
                }
            } else {
                emit(ResState.failure(CodeException(res.dm_error, res.error_msg)))
            }
        }.onStart {
            emit(ResState.loading())
        }.catch {
            emit(ResState.failure(it))
        }.flowOn(Dispatchers.IO)
    }

    fun loadMore() {
        // With no earlier response the cursor falls back to 0, which makes this load a refresh.
        // Re-setting the same month still notifies observers, so the query runs again with the new
        // cursor.
        cursor = rsp.value?.cursor ?: 0
        chooseMonth.value = chooseMonth.value
    }


    /**
     * The default reads chooseMonth at call time, so refresh() reloads the current month from the
     * first page.
     */
    fun refresh(data: Date?  = chooseMonth.value) {
        cursor = 0
        chooseMonth.value = data
    }
}
