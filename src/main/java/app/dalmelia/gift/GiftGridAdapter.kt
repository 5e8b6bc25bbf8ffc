/*
 * Fills one page of the gift grid. Each cell shows a gift's name, gold price, selected state and
 * image, loaded with Glide. The page number offsets every position into the shared list, so
 * position 0 on page 2 is the gift at index 16.
 */
package app.dalmelia.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel

/**
 * One page (of [PAGE_SIZE]) of the gift panel's grid. Every page holds the whole list; the item id is
 * the gift's index in that list, so a click can be matched against it.
 */
class GiftGridAdapter(
    private val context: Context,
    private val list: List<GSGiftAPIModel.GiftsResponse>,
    private val code: String,
    private val page: Int
) : BaseAdapter() {

    companion object {
        const val PAGE_SIZE = 8
    }

    /**
     * This counts the gifts left after earlier pages, capped at one page. With 19 gifts, page 0
     * shows 8, page 2 shows 3 and page 3 shows 0.
     */
    override fun getCount(): Int = (list.size - page * PAGE_SIZE).coerceIn(0, PAGE_SIZE)

    override fun getItem(position: Int): GSGiftAPIModel.GiftsResponse = list[page * PAGE_SIZE + position]

    override fun getItemId(position: Int): Long = (page * PAGE_SIZE + position).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_gift_grid, parent, false)
        val gift = getItem(position)
        // Every field is set on each call because a recycled view still carries the previous
        // gift's values.
        view.findViewById<TextView>(R.id.tv_gift_name).text = gift.name
        view.findViewById<TextView>(R.id.tv_gift_gold).text = gift.gold.toString()
        view.isSelected = gift.isSelected
        if (!gift.image.isNullOrEmpty()) {
            Glide.with(context).load(gift.image).into(view.findViewById<ImageView>(R.id.iv_gift))
        } else {
            val iv = view.findViewById<ImageView>(R.id.iv_gift)
            // Clearing cancels any load still pending for the gift this recycled cell showed
            // before, so that image cannot arrive late.
            Glide.with(context).clear(iv)
            iv.setImageDrawable(null)
        }
        return view
    }
}
