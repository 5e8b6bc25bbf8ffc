package com.garnevio.xiangyue.rmbasecomponent.viewmodel

/** Plain view model base (subclasses launch in viewModelScope themselves). */
open class BaseViewModel : GSBaseViewModel()
