/*
 * Shows a bottom-anchored dialog offering camera or album, with an optional cost title above. The
 * constructor styles the window before onCreate inflates the layout, sets the title and attaches
 * the three click handlers; each action callback runs before the dialog closes.
 */
package app.im.chat

import android.widget.TextView

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.garnevio.xiangyue.imbizcomponent.R

/**
 * 选择相册或拍照的弹窗
 */
class PhotoPickerDialog(
    context: Context,
    var goldCost: Int,
    var titleText: String?,
    private val onOpenCamera: () -> Unit,
    private val onOpenAlbums: () -> Unit
) : Dialog(context) {
    /**
     * Looked up on first access and cached, so usable only after setContentView in onCreate.
     */
    private val line_title by lazy { findViewById<View>(R.id.line_title) }
    private val tv_cancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val tv_delete by lazy { findViewById<TextView>(R.id.tv_delete) }
    private val tv_level_fzz by lazy { findViewById<TextView>(R.id.tv_level_fzz) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    companion object {
        fun show(
            context: Context,
            goldCost: Int,
            titleText: String?,
            onOpenCamera: () -> Unit,
            onOpenAlbums: () -> Unit
        ) = PhotoPickerDialog(context, goldCost, titleText, onOpenCamera, onOpenAlbums).show()
    }

    init {
        window?.run {
            setGravity(Gravity.BOTTOM)
            // Requested in the constructor because window features must be set before any content
            // is added.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(.3f)
            setWindowAnimations(R.style.CommonBottomDialogAnim);
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_photo_picker)

        // Title and divider are hidden when goldCost is 0 or the profile's cost tip is off;
        // otherwise a null titleText gives the default text around goldCost, an empty one hides
        // both, and other text is shown as is.
        if (goldCost == 0 || !ProfilePresenter.getInstance().isCostTipEnabled()) {
            tv_title.visibility = View.GONE
            line_title.visibility = View.GONE
        } else {
            tv_title.visibility = View.VISIBLE
            line_title.visibility = View.VISIBLE
            if (titleText == null) {
                tv_title.text = context.getString(R.string.other_set_pictures) + goldCost + context.getString(R.string.gold_coin_piece)
            } else {
                if (titleText!!.isEmpty()) {
                    tv_title.visibility = View.GONE
                    line_title.visibility = View.GONE
                } else {
                    tv_title.text = titleText
                }
            }
        }

        // Cancel closes the dialog without calling either callback.
        ViewEvents.clicks(tv_cancel).subscribe { dismiss() }
        // 点击拍摄
        ViewEvents.clicks(tv_delete).subscribe {
            // The camera callback runs while the dialog is still showing; dismiss follows it.
            onOpenCamera.invoke()
            dismiss()
        }
        // 点击从相册选择
        ViewEvents.clicks(tv_level_fzz).subscribe {
            onOpenAlbums.invoke()
            dismiss()
        }
    }
}
