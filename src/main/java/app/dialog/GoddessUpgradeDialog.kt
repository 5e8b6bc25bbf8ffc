/*
 * Shows a centered, dimmed, full-width dialog with a carousel built from the given banner items,
 * and opens an item's jump link when it is tapped. The init block sets up the window before
 * onCreate runs, because requestFeature must come before setContentView. onCreate then inflates
 * the layout, wires the close icon to dismiss, and fills the banner from bannerList.
 */
package app.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.commoncomponent.widget.GaiaBannerLayout
import com.garnevio.xiangyue.repository.source.api.BannerItem

import app.ui.dialog2.ActivityDimDialog
import app.view.click.throttledClicks

class GoddessUpgradeDialog(context: Context, var bannerList: List<BannerItem>) : ActivityDimDialog(context) {

    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            setWindowAnimations(R.style.dialog_fade)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }

    }

    interface Callback2 {
        fun onCallback()
    }

    var listener: Callback2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goddess_upgrade)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_close).throttledClicks()
            .subscribe { dismiss() }

        initBanner()
    }

    private fun initBanner() {
        findViewById<GaiaBannerLayout>(R.id.banner).run {
            removeAllViews()
            setItemType(4)
            // The tap is looked up by position in bannerList. Navigation happens only when that
            // item's jump_url is neither null nor blank, so items without a link do nothing when
            // tapped.
            setOnBannerItemClickListener { position, url ->
                bannerList?.apply {
                    if (!get(position).jump_url.isNullOrBlank()) {
                        SGSchemeManage.execute(this@GoddessUpgradeDialog.context, Uri.parse(bannerList?.get(position)?.jump_url))
                    }
                }
            }
            val bannerImages = bannerList?.map { it.banner_url }?.toList()
            // Exactly one image gives a static banner with no autoplay, swiping or indicator. Any
            // other count, including an empty list, takes the carousel branch. For example, three
            // banners autoplay and show an indicator.
            if (bannerImages?.size == 1) {
                setAutoPlay(false)
                setNoScroll(true)
                setShowIndicator(false)
            } else {
                setAutoPlay(true)
                setNoScroll(false)
                setShowIndicator(true)
            }
            setImageData(bannerImages, null)
        }
    }

}
