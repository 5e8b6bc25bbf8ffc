package com.garnevio.xiangyue.commoncomponent.routerparam

import java.io.Serializable

/** Extras of /user/photolistview: the pictures to show, the first index, and the result's request code. */
class PhotoListParams(
    var isEdit: Boolean,
    var isMale: Boolean,
    var index: Int,
    var requestCode: Int,
    var type: Int,
    var imageUrls: ArrayList<String>
) : Serializable
