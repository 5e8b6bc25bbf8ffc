package com.garnevio.xiangyue.commoncomponent.api.useraction

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A province of province.json with its cities and their areas. */
@Keep
class JsonBean(var name: String? = null, @SerializedName("city") var cityList: List<City> = ArrayList()) {

    @Keep
    class City(var name: String = "", var area: List<String> = ArrayList())

    /** The text the picker shows for the province. */
    val pickerViewText: String? get() = name
}
