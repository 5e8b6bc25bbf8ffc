package com.garnevio.xiangyue.hallcomponent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the hall home and its feed pages (activity scope): the feed's scroll state, 1 while the
 * list is being scrolled (the quick-match button slides out), 0 once it rests.
 */
class HallHomeDataModel : ViewModel() {
    val scrollState = MutableLiveData<Int>()
}
