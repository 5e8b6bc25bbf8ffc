/*
 * Binds one recharge option to a tile: coin count, price, picture, an optional activity tag with
 * an animated or static badge, and a coupon marker. The model's selected flag is mirrored onto the
 * view. Child views are looked up by id on each access through the private extension properties at
 * the bottom. Tiles are created through the companion inflate with the item layout. setData runs
 * again on reused tiles, so each branch sets visibility explicitly rather than relying on
 * defaults.
 */
package com.garnevio.xiangyue.finance.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ImageLoadUtils
import app.common.base.util.ui.ext.inflate2
import app.font.FontCache
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.finance.R
import com.garnevio.xiangyue.repository.source.api.RechargeItemModel
import java.text.DecimalFormat

class RechargeLevelItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun setData(model: RechargeItemModel) {
        // Looked up again on every bind and applied to both coin labels.
        val typeface: Typeface = FontCache.getInstance().getDefaultTypeface(context.assets)
        txtCoinCount.typeface = typeface
        txtCoinCount.text = model.goldNum.toString()

        txtCoinCountDes.typeface = typeface

        ImageLoadUtils.loadUrl(context, model.imageUrl, imgPic)

        // The pattern allows three fraction digits, but the limit of 2 overrides it. So 6.0 shows
        // as "6元", 6.5 as "6.5元" and 9.999 as "10元".
        val format = DecimalFormat("0.###")
        format.maximumFractionDigits = 2
        txtMoney.text = String.format("%s元", format.format(model.money))

        // The tag appears only when text is non-blank. INVISIBLE keeps its space so that tiles
        // with and without tags keep the same height.
        if (model.activityInfo != null && !model.activityInfo?.text.isNullOrBlank()) {
            tvTag.visibility = View.VISIBLE
            iv_activity_type.visibility = View.VISIBLE

            // Type 1 decodes the asset animation asynchronously and starts it once parsing
            // completes. A parse error is ignored, and the image view keeps whatever it showed
            // before. Every other type gets the static drawable.
            if (model.activityInfo?.type == 1) {
                val parser = SVGAParser.shareParser()
                parser.decodeFromAssets("limit_time.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        iv_activity_type.setImageDrawable(drawable)
                        iv_activity_type.startAnimation()
                    }

                    override fun onError() {}
                })
            }
            else iv_activity_type.setImageResource(R.drawable.first_recharge)
            tvTag.text = model.activityInfo?.text
        } else {
            tvTag.visibility = View.INVISIBLE
            iv_activity_type.visibility = View.INVISIBLE
        }

        // The coupon marker shows only for a coupon with a nonzero id. GONE removes its space
        // entirely.
        if (model.coupon != null && model.coupon?.id != 0L)
            iv_coupon.visibility = View.VISIBLE
        else iv_coupon.visibility = View.GONE

        // Setting selected on a ViewGroup also propagates the state to its children, so selector
        // drawables in the layout follow it.
        isSelected = model.selected
    }

    companion object {
        fun inflate(viewGroup: ViewGroup): RechargeLevelItemView = viewGroup.inflate2(R.layout.item_finance_recharge_level_view)
    }
}

// views of R.layout.item_finance_recharge_level_view (were kotlinx.android.synthetic)
private val RechargeLevelItemView.imgPic: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.imgPic)!!
/**
 * Each property runs findViewById on every read, and the !! throws if the layout lacks that id.
 */
private val RechargeLevelItemView.iv_activity_type: com.opensource.svgaplayer.SVGAImageView get() = findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.iv_activity_type)!!
private val RechargeLevelItemView.iv_coupon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_coupon)!!
private val RechargeLevelItemView.tvTag: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvTag)!!
private val RechargeLevelItemView.txtCoinCount: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.txtCoinCount)!!
private val RechargeLevelItemView.txtCoinCountDes: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.txtCoinCountDes)!!
private val RechargeLevelItemView.txtMoney: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.txtMoney)!!
