package com.garnevio.xiangyue.hallcomponent

import app.hall.adapters.HallItemClickListener
import com.garnevio.xiangyue.repository.source.api.HallItemModel

/** Sends a greeting to the user behind the clicked hall item. */
class PopularityHallItemClickListener(private val fragment: PopularityHallFragment) : HallItemClickListener {
    override fun onHallItemClick(data: HallItemModel) {
        // A missing userInfo or uid sends null to sayHello instead of skipping the click.
        fragment.mainViewModel.sayHello(data.userInfo?.uid?.toString())
    }
}
