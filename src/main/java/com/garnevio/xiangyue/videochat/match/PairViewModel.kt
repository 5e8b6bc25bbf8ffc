/*
 * Runs the matching screen's network calls: each public method launches a coroutine in
 * viewModelScope, runs one GSMatchingApi request on Dispatchers.IO, then publishes the result
 * through its own LiveData. Each launch carries a handler from this package that only logs an
 * exception, so a failed request leaves that LiveData unchanged and observers get no signal. The
 * methods share only the injected API, and nothing here enforces an order between them. Nothing in
 * this class writes state.
 */
package com.garnevio.xiangyue.videochat.match

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import app.event.bus.EventPoster
import app.time.format.TimeFormatter
import com.garnevio.xiangyue.commoncomponent.track.code.TrackMatch
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.GSMatchingApi
import com.garnevio.xiangyue.repository.source.api.MatchInfo
import com.garnevio.xiangyue.repository.source.api.PairingAnswerBean
import com.garnevio.xiangyue.repository.source.api.PairingAskBean
import com.garnevio.xiangyue.repository.source.api.PairingAskRequest
import com.garnevio.xiangyue.repository.source.api.PairingCancelRequest
import com.garnevio.xiangyue.repository.source.api.PairingRecordRequest
import app.util.CommonToast
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import tech.fenmeria.network.model.BaseModel

class PairViewModel : BaseViewModel() {
    var state: MutableLiveData<Pair<Int, VideoChatParams?>> = MutableLiveData()
    var pairInfoLiveData = MutableLiveData<MatchInfo>()
    var pairingAskBeanLiveData = MutableLiveData<GSBaseResponse<PairingAskBean>>()
    var pairCancelLiveData = MutableLiveData<GSBaseResponse<BaseModel>>()
    var pairingAnswerBeanLiveData = MutableLiveData<GSBaseResponse<PairingAnswerBean>>()
    /**
     * Lazily resolved from Koin, so the lookup happens on first use inside the first request's IO
     * block.
     */
    private val matchingApi: GSMatchingApi by KoinJavaComponent.inject(GSMatchingApi::class.java)

    /**
     * status defaults to 3 and is sent unchanged with ask; the raw response, whether or not it
     * carries an error, is what observers receive.
     */
    fun cancelMatch(ask: String, status: Int = 3) {
        // A failure goes to the handler, which only logs it, so pairCancelLiveData keeps its old
        // value.
        viewModelScope.launch(CancelMatchExceptionHandler(CoroutineExceptionHandler)) {
            var response = withContext(Dispatchers.IO) {
                matchingApi.cancelPairing(
                    PairingCancelRequest(
                        ask,
                        status
                    )
                )
            }
            // withContext has returned to viewModelScope's main dispatcher here, so assigning
            // value directly rather than postValue is allowed.
            pairCancelLiveData.value = response
        }
    }

    fun getMatchData() {
        viewModelScope.launch(MatchDataExceptionHandler(CoroutineExceptionHandler)) {
            val response = withContext(Dispatchers.IO) {
                matchingApi.getPairingSetting()
            }
            // Only a non-null data field is published; a null response or missing data instead
            // shows error_msg, which may itself be null, and leaves pairInfoLiveData unchanged.
            if (response?.data != null) {
                pairInfoLiveData.value = response.data
            } else {
                CommonToast.showLong(response?.error_msg)
            }
        }
    }

    /**
     * Pairs askNo with the current user's uid from ProfilePresenter at call time.
     */
    fun pairingRecord(askNo: String) {
        viewModelScope.launch(PairingRecordExceptionHandler(CoroutineExceptionHandler)) {
            val response = withContext(Dispatchers.IO) {
                matchingApi.getPairingRecord(
                    PairingRecordRequest(
                        ProfilePresenter.getInstance().uid,
                        askNo
                    )
                )
            }
            // Published without inspecting data or error fields, unlike getMatchData.
            pairingAnswerBeanLiveData.value = response
        }
    }
    /**
     * 开始匹配
     */
    fun startMatch() {
        viewModelScope.launch(StartMatchExceptionHandler(CoroutineExceptionHandler)) {
            // The time may be null; the tracking event then carries "" instead.
            val askTime = TimeFormatter.formatNow()

            val trackMatch =
                TrackMatch(askTime ?: "", 0)
            // Posted before the request, so the event fires even when askPairing later fails.
            EventPoster.post(trackMatch)
            val response = withContext(Dispatchers.IO) {
                // The first PairingAskRequest argument is the fixed value 2, sent alongside the
                // current uid.
                matchingApi.askPairing(
                    PairingAskRequest(
                        2,
                        ProfilePresenter.getInstance().uid
                    )
                )
            }
            pairingAskBeanLiveData.value = response
        }
    }
}
