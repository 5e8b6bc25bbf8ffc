/*
 * Draws a rain of red packets and gift bags over the layout's children. start() builds RedPacket
 * items with random positions and per-frame steps and spreads them apart. Each dispatchDraw pass
 * then moves, draws and retires the items and asks for another frame. Items that leave the bottom
 * or right edge move from mBitmapList to the capped mBitmapRecycleList; once none are left inside,
 * running turns false and the next draw releases both lists. Tuning setters only take effect on
 * the next start(), because values are read when items are created.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.garnevio.xiangyue.videochat.R
import java.util.Random
import kotlin.math.abs

class RainPacketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  companion object {
    /**
     * Also stored as each item's priority; createItem uses it to pick the bitmap, the start height
     * and the vertical step.
     */
    const val TYPE_RED_PACKET = 0
    const val TYPE_GIFT_BAG = 1
  }

  private var running: Boolean = false

  /**
   * Gift bags are added after the red packets on each start and skip the spreading step, so they
   * can overlap.
   */
  var giftBagNum: Int = 0
  private var mPaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
    isDither = true
  }
  /**
   * When null, createItem decodes R.drawable.red_packet for each new item.
   */
  var redPacketBitmap: Bitmap? = null
  var giftBagBitmap: Bitmap? = null
  private var mMatrix: Matrix = Matrix()
  private var mRandom: Random = Random()
  private var mBitmapList: MutableList<RedPacket> = mutableListOf()
  private var mBitmapRecycleList = mutableListOf<RedPacket>()

  // 生成数量
  var mAmount = 50
  /**
   * When true, each item also gets a horizontal per-frame step of nextInt(mXRandom) + mXOffset,
   * which is -3 to 2 with the defaults.
   */
  var xAxisOffset = false
  // 缩放比例
  private var mScaleRandom = 15
  /**
   * Scale is (nextInt(mScaleRandom) + mScaleOffset) / 100, so 0.85 to 0.99 with the defaults.
   */
  private var mScaleOffset = 85
  private var mXRandom = 6
  private var mXOffset = -3
  // 速度
  private var mYRandom = 5
  /**
   * Each red packet falls nextInt(mYRandom) + mYOffset pixels per frame, which is 15 to 19 with
   * the defaults.
   */
  private var mYOffset = 15
  /**
   * 动画持续时间
   */
  var duration = 10
  /**
   * Height of the band above the view that items start in: speed times duration, so 937.5 × 10 =
   * 9375 px with the defaults.
   */
  private val dmHeight: Int
    get() = (speed * duration).toInt()

  /**
   * Gives 15 / 0.016 = 937.5 with the default offset. Only setSpeed recomputes it; setY changes
   * mYOffset alone.
   */
  private var speed: Double = mYOffset / 0.016
  var itemPacketClick: ((item: RedPacket) -> Unit)? = null

  /**
   * A fixed fall step for gift bags, used in place of the random red packet step.
   */
  private var giftBagSpeed = 15
  private fun addGiftBagItem() {
    if (giftBagNum > 0) {
      repeat(giftBagNum) {
        mBitmapList.add(createItem(null, TYPE_GIFT_BAG))
      }
    }
  }

  /**
   * Reuses the oldest recycled item when there is one. Because initData calls release() first, a
   * start always builds new items.
   */
  private fun addItemToBitmapList() {
    val item = if (mBitmapRecycleList.size > 0) {
      createItem(mBitmapRecycleList[0], TYPE_RED_PACKET).also {
        mBitmapRecycleList.removeAt(0)
      } //从回收里取。
    } else {
      createItem() //创建新的
    }
    mBitmapList.add(item)
  }

  /**
   * Of the two overlapping items, takes the higher one (ties go to next) and lifts it by the
   * overlap height. For example, tops -100 and -80 with a 30 px overlap move the -100 item to
   * -130.
   */
  private val updateY: (acc: RedPacket, next: RedPacket, rect: Rect) -> RedPacket? =
    { acc, next, rect ->
      val compare = (next.top <= acc.top)
      (if (compare) next else acc).let {
        val newT = it.top - abs(rect.height())
        // Returns null unless newT stays above -dmHeight, which makes the caller pick a random top.
        if (newT > -dmHeight) {
          return@let it.also { region -> region.top = newT }
        } else {
          return@let null
        }
      }

    }

  /**
   * Takes the item further right (ties go to acc) and pushes it right by the overlap width. It
   * returns null if the new right edge would reach the view width.
   */
  private val updateX: (acc: RedPacket, next: RedPacket, rect: Rect) -> RedPacket? =
    { acc1, next1, rect1 ->
      val compare = (next1.left > acc1.left)
      (if (compare) next1 else acc1).let { it1 ->
        val newT = it1.left + rect1.width()
        if (newT + it1.bounds.width() < viewSize.width) {
          return@let it1.also { region -> region.left = newT }
        } else {
          return@let null
        }
      }

    }

  /* *
   * 通过矩阵上下互斥，通过矩阵去重
   *
   */
  private fun exclusiveOrder() {
    if (mBitmapList.size > 1) {
      mBitmapList.sortWith(XOrderComparator())
    }
    // After sorting by left, reduce carries the rightmost item so far. Rect.intersect turns rect
    // into the overlap area, and each overlapping pair is pushed apart. An empty list makes reduce
    // throw.
    mBitmapList.reduce { acc: RedPacket, next: RedPacket ->
      val rect = next.bounds
      (rect.intersect(acc.bounds)).run {
        if (!this) return@run if (next.left > acc.left) next else acc
          updateX(acc, next, rect)?.let { return@run it }
            ?: (if (next.left > acc.left) next else acc).also {
              it.left = 
                mRandom.nextInt(viewSize.width - next.bounds.width())
              

            }
      }
    }
    if (mBitmapList.size > 1) {
      mBitmapList.sortWith(YOrderComparator())
    }
    // Sorted with the lowest item first, reduce carries the higher item. An overlap is lifted by
    // updateY or, when that would pass -dmHeight, given a random top in (-dmHeight, 0].
    mBitmapList.reduce { acc: RedPacket, next: RedPacket ->
      val rect = next.bounds
      (rect.intersect(acc.bounds)).run {
        if (!this) return@run if (next.top > acc.top) acc else next
          updateY(acc, next, rect)?.let {
            return@run it

          }
            ?: (if (next.top > acc.top) acc else next).also { it.top = -mRandom.nextInt(dmHeight) }
      }
    }


  }

  /**
   * Sets the red packet base step and speed together, which also changes dmHeight and so how far
   * above the view packets start.
   */
  fun setSpeed(speed: Int) {
    mYOffset = speed
    this.speed = mYOffset / 0.016
  }

  fun setGiftBagSpeed(giftBagSpeed: Int) {
    this.giftBagSpeed = giftBagSpeed
  }

  private fun initData(count: Int = mAmount) {
    release()
    repeat(count) {
      addItemToBitmapList()

    }
    // Spreading is best effort; an exception, such as reduce on zero items, leaves items where
    // createItem put them.
    try {
      exclusiveOrder()
    } catch (e: Exception) {
    }
    addGiftBagItem()
  }

  fun setScale(scaleRandom: Int, scaleOffset: Int) {
    mScaleRandom = scaleRandom
    mScaleOffset = scaleOffset
  }

  fun setX(xRandom: Int, xOffset: Int) {
    mXRandom = xRandom
    mXOffset = xOffset
  }

  fun setY(yRandom: Int, yOffset: Int) {
    mYRandom = yRandom
    mYOffset = yOffset
  }


  private class XOrderComparator : Comparator<RedPacket> {

    override fun compare(a: RedPacket, b: RedPacket) =

      compareValues(a.left, b.left)
  }

  private class YOrderComparator : Comparator<RedPacket> {
    /**
     * Arguments are reversed, so the larger top sorts first.
     */
    override fun compare(a: RedPacket, b: RedPacket) = compareValues(b.top, a.top)
  }

  fun start() {
    running = true
    initData(mAmount)
    invalidate()
  }

  /**
   * Measured once, on first use. Before layout it falls back to the display size, and later
   * resizes are not seen.
   */
  private val viewSize: Size by lazy {
    val w = width
    val h = height
    val displayMetrics = resources.displayMetrics
    val width = w.takeIf { it > 0 } ?: displayMetrics.widthPixels
    val height = h.takeIf { it > 0 } ?: displayMetrics.heightPixels
    Size(width, height)
  }

  /**
   * 回收Item
   */
  private fun recycle(bitmap: RedPacket) {
    if (mBitmapList.size > 0) {
      mBitmapList.remove(bitmap)
    }
    //做小于50的处理
    if (mBitmapRecycleList.size > 50) {
      // Dropping the oldest entry once the list is past 50 keeps it at most 51 long; that entry's
      // bitmap is recycled first.
      if (mBitmapRecycleList[0].bitmap?.isRecycled == false) {
        mBitmapRecycleList[0].bitmap?.recycle()
      }
      mBitmapRecycleList.removeAt(0)
    }
    //item从运动列表加入到回收列表。
    mBitmapRecycleList.add(bitmap)

  }

  private fun createItem(
    inRecycle: RedPacket? = null,
    bundleType: Int = TYPE_RED_PACKET
  ): RedPacket {
    // A recycled item keeps its bitmap and priority, so bundleType only matters for new items.
    val data = inRecycle ?: RedPacket().also {
      val bitmap = when (bundleType) {
        TYPE_RED_PACKET -> redPacketBitmap
        else -> giftBagBitmap
      } ?: BitmapFactory.decodeResource(
        resources, R.drawable.red_packet
      )
      it.bitmap = bitmap
      it.priority = bundleType
    }

    data.apply {
      try {
        val width = this@RainPacketView.width
        val height = this@RainPacketView.height
        var realWidth: Int
        var realHeight: Int
        if (width != 0 && height != 0) {
          realWidth = width
          realHeight = height
        } else {
          realWidth = resources.displayMetrics.widthPixels
          realHeight = resources.displayMetrics.heightPixels
        }
        var realBitmapWidth = 0
        try {
          this.bitmap?.let { realBitmapWidth = it.width }
        } catch (e: Exception) {
        }
        // nextInt needs a positive bound, so a bitmap as wide as the view throws here and the
        // catch leaves the remaining fields as they were.
        this.left = mRandom.nextInt(realWidth - realBitmapWidth)
        this.top = if (priority == TYPE_RED_PACKET) {
          // Red packets start in (-offset, 0], so with dmHeight 9375 and a 2000 px view the top
          // stays above -7375. Gift bags start 3 to 7 seconds of speed above the view, from -2812
          // to -6562 px.
          val offset = abs(dmHeight - realHeight)
          if (offset > 0) -mRandom.nextInt(offset) else -realHeight
        } else (speed * (3 + mRandom.nextInt(
          5
        ))).toInt().let { -it }
        if (xAxisOffset) {
          this.width = mRandom.nextInt(mXRandom) + mXOffset
        }
        this.height = if (priority == TYPE_RED_PACKET) mRandom.nextInt(mYRandom) + mYOffset else giftBagSpeed
        this.scale = (mRandom.nextInt(mScaleRandom) + mScaleOffset).toFloat() / 100

      } catch (e: Exception) {

      }
    }


    return data

  }

  override fun dispatchDraw(canvas: Canvas) {

    // Children draw first, so the items fall over them.
    super.dispatchDraw(canvas)
    if (running) {
      canvas.save()
      canvas.clipRect(0, 0, viewSize.width, viewSize.height)
      var runningFlag = false
      var mData: RedPacket
      var i = 0
      while (i < mBitmapList.size) {
        mData = mBitmapList[i]
        // The width and height fields act as per-frame steps and are added before drawing.
        mData.left = mData.left + mData.width
        mData.top = mData.top + mData.height
        mMatrix.reset()
        mMatrix.postTranslate(
          mData.left.toFloat(),
          mData.top.toFloat()
        )
        val bitmap = mData.bitmap
        if (bitmap != null && !bitmap.isRecycled) {
          canvas.drawBitmap(bitmap, mMatrix, mPaint)
        }
        // Compares with the live view size, not viewSize. Items that drift left past 0 are kept.
        if (mData.top <= height && mData.left <= width) {
          runningFlag = true
        } else {
          recycle(mData)
          //item被回收了，pos-1。
          i--
        }
        i++
      }

      canvas.restore()
      // Stays true while any item is still inside. Once it is false, the invalidate below brings
      // one more pass that releases everything.
      running = runningFlag
      invalidate()
    } else {
      //release memory.
      release()
    }
  }

  /**
   * Recycles the bitmap of each item in both lists and empties them; this runs at each start and
   * on a draw pass where running is false.
   */
  private fun release() {
    if (mBitmapList.size > 0) {
      mBitmapList.forEach {
        if (it.bitmap?.isRecycled == false) {
          it.bitmap?.recycle()
        }
      }
      mBitmapList.clear()
    }
    if (mBitmapRecycleList.size > 0) {
      mBitmapRecycleList.forEach {
        if (it.bitmap?.isRecycled == false) {
          it.bitmap?.recycle()
        }
      }
      mBitmapRecycleList.clear()
    }
  }

  /**
   * Only clears the flag; the next draw pass releases the items.
   */
  fun stop() {
    running = false
  }

  fun isRunning(): Boolean {
    return running
  }


  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event?.action == MotionEvent.ACTION_DOWN) {

      // The callback runs before removal, and the item leaves mBitmapList without entering the
      // recycle list.
      isPacketClick(event)?.let {
        itemPacketClick?.invoke(it)
        mBitmapList.remove(it)
      }
    }
    // init sets isClickable, so super returns true for the down event and the view keeps getting
    // the gesture.
    return super.onTouchEvent(event)
  }

  /*判断红包是否被点击*/
  private fun isPacketClick(event: MotionEvent): RedPacket? {
    val clickX = event.x.toInt()
    val clickY = event.y.toInt()
    // Among stacked items, the first match in list order wins.
    mBitmapList.forEach {
      if (it.contains(clickX, clickY)) {
        return it
      }
    }

    return null
  }

  init {
    isClickable = true
    setLayerType(View.LAYER_TYPE_HARDWARE, null)
  }
}
