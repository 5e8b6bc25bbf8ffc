package app.media.adapter

/**
 * 构造一个查表的方法,输入比例,返回一个目标大小.
 */
internal object SizeTable {
    const val defaultRatio: Double = 1.5
    /**
     * Keys must stay in ascending order, because sizeFor relies on mapOf keeping insertion order.
     * Most entries keep width / height ≈ key, e.g. 270 / 180 = 1.5.
     */
    @JvmField
    val sizesByRatio: Map<Double, Size> = mapOf(
        0.286 to Size(
            120.0,
            375.0
        ),
        0.333 to Size(
            90.0,
            270.0
        ),
        0.4   to Size(
            108.0,
            270.0
        ),
        0.5   to Size(
            135.0,
            270.0
        ),
        0.667 to Size(
            180.0,
            270.0
        ),
        1.0   to Size(
            270.0,
            270.0
        ),
        1.5   to Size(
            270.0,
            180.0
        ),
        2.0   to Size(
            270.0,
            135.0
        ),
        2.5   to Size(
            270.0,
            108.0
        ),
        3.0   to Size(
            270.0,
            90.0
        ),
        3.5   to Size(300.0, 96.0)
    )

    /**
     * Returns the entry for the smallest key >= ratio, e.g. 0.45 → 0.5 → Size(135, 270). Any ratio
     * above 3.5 gets the 3.5 entry.
     */
    fun sizeFor(ratio: Double): Size {
        // 注意这里用 firstOrNull 则只有当某个 <=ratio 才执行到return语句
        return sizesByRatio.keys.firstOrNull { ratio <= it }?.let {
            // The key comes from keys, so the lookup cannot miss.
            sizesByRatio[it]!!
        } ?: sizesByRatio[3.5]!!
    }

}
