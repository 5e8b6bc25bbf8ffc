/*
 * Shows a swipeable, full-screen list of images passed in a PhotoListParams extra, with a
 * "current/total" title kept in step with the banner's indicator. currentPosition is shared state:
 * it is set from the params, moved by the indicator listener, and read when the optional
 * right-hand button returns the current image URL to the caller as RESULT_OK. The back button, a
 * tap on an image and the right-hand button all close the screen with the zoom-out exit animation.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.statusbar.StatusBarUtils
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks

/**
 * 功能描述：用来显示图片列表的界面
 */
@Route(path = "/user/photolistview")
class GSPhotoListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_photo_list
    }

    /**
     * Index of the image on screen; the right-hand button reads it to choose which URL to return.
     */
    private var currentPosition = 0
    private var photoListParams: PhotoListParams? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBarIcons(window, false);
        ARouter.getInstance().inject(this)
        // Finishes without setResult, so a caller waiting for a result receives RESULT_CANCELED.
        iv_back.throttledClicks().subscribe {
            removeFromStack()
            finish()
            overridePendingTransition(0, R.anim.anim_zoom_out)
        }

        // If the extra is missing or its imageUrls list is empty, the setup block below is skipped
        // and the views stay unconfigured.
        photoListParams = intent.getSerializableExtra("key_photo_params") as PhotoListParams?
        // 传值进入
        photoListParams?.takeIf { it.imageUrls.isNotEmpty() }?.let {
            // Net effect: setMale(true) exactly when isMe equals the user's own male flag, e.g. a
            // female user viewing someone else gets true.
            if (it.isMe) {
                // 如果是我的信息就按自己的性别查看
                if (ProfilePresenter.getInstance().isMale()) {
                    img_mine_banner.setMale(true)
                } else {
                    img_mine_banner.setMale(false)
                }
            } else {
                // 看别人按和自己性别相反来查看
                if (ProfilePresenter.getInstance().isMale()) {
                    img_mine_banner.setMale(false)
                } else {
                    img_mine_banner.setMale(true)
                }
            }
            img_mine_banner.setItemType(2)
            currentPosition = it.position
            // Position is zero-based, so position 0 of 5 images shows "1/5".
            tv_title.text = "${it.position + 1}/${it.imageUrls.size}"
            img_mine_banner?.setImageData(it.imageUrls, "")
            img_mine_banner?.setOnIndicatorListener {
                currentPosition = it
                // Here it is the new index, not the params, so the total is read back from the
                // field.
                tv_title.text = "${it + 1}/${photoListParams!!.imageUrls.size}"
            }
            img_mine_banner.setCurrentPosition(currentPosition)
            img_mine_banner.setOnBannerItemClickListener { position, data ->
                removeFromStack()
                finish()
                overridePendingTransition(0, R.anim.anim_zoom_out)
            }

            // Type only picks the label for 0 or 1; any other type keeps the layout's text, and
            // every type returns the same URL result.
            if (it.isSHowRightText) {
                tv_right.visibility = View.VISIBLE
                when (it.type) {
                    0 -> {
                        tv_right.text = "删除"
                    }

                    1 -> {
                        tv_right.text = "发送"
                    }
                }
                tv_right.throttledClicks().subscribe {
                    val intent = Intent().putExtra("url", photoListParams!!.imageUrls[currentPosition])
                    setResult(Activity.RESULT_OK, intent)
                    removeFromStack()
                    finish()
                    overridePendingTransition(0, R.anim.anim_zoom_out)
                }
            } else {
                tv_right.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}

// views of R.layout.activity_photo_list (were kotlinx.android.synthetic)
private val GSPhotoListActivity.img_mine_banner: com.garnevio.xiangyue.commoncomponent.widget.GaiaBannerLayout get() = findViewById<com.garnevio.xiangyue.commoncomponent.widget.GaiaBannerLayout>(R.id.img_mine_banner)!!
private val GSPhotoListActivity.iv_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_back)!!
private val GSPhotoListActivity.tv_right: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_right)!!
private val GSPhotoListActivity.tv_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_title)!!
