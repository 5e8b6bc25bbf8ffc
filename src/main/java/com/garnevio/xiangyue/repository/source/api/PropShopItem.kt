package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** One goods of the props shop (PROPS_SHOP_LIST): the prop offered and its price text. */
@Keep
class PropShopItem(
    val id: Long = 0,
    val props: PropShopProps = PropShopProps(),
    val price: String? = null
)

/** The prop a shop goods offers. */
@Keep
class PropShopProps(val props_name: String? = null, val props_desc: String? = null, val props_img: String? = null)
