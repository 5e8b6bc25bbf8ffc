package com.garnevio.xiangyue.commoncomponent.routerparam

import java.io.Serializable

/**
 * Extras of /user/photolistview: whether the right button (type 0 delete, 1 send) shows, whether the
 * pictures are the viewer's own, the first position, the result's request code, and the pictures.
 */
class PhotoListParams(
    var isSHowRightText: Boolean,
    var isMe: Boolean,
    var position: Int,
    var requestCode: Int,
    var type: Int,
    var imageUrls: List<String>
) : Serializable
