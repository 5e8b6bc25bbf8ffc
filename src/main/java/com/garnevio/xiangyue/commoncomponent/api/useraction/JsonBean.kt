package com.garnevio.xiangyue.commoncomponent.api.useraction

import androidx.annotation.Keep

/** A province of province.json with its cities and their areas. */
@Keep
class JsonBean(var name: String? = null, var cityList: List<City> = ArrayList()) {

    @Keep
    class City(var name: String? = null, var area: List<String> = ArrayList())

    fun getPickerViewText(): String? = name
}
