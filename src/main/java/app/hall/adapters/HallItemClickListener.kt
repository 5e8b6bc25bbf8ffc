/*
 * Callback for a tapped hall item, which receives its HallItemModel.
 */
package app.hall.adapters

import com.garnevio.xiangyue.repository.source.api.HallItemModel

interface HallItemClickListener {
    fun onHallItemClick(item: HallItemModel)
}
