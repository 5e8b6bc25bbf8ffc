/*
 * Shows a sign-in dialog that cannot be cancelled, built from one SignListData: a three-column
 * reward grid and a sign button whose state follows the task status. The init block sets up the
 * window and stores currentActivity during construction, before onCreate runs initView, which
 * needs that activity for the adapter and colors. Close and sign taps are throttled and passed to
 * the two callbacks, which get the dialog so the caller can dismiss it or act on the sign-in.
 */
package app.chat.input

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sign.adapter.SignRewardAdapter
import app.ui.dialog.BaseDialog
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.SignListData
import com.garnevio.xiangyue.rmusercomponent.R

class SignTaskDialog(
    currentActivity: AppCompatActivity,
    private val signListData: SignListData,
    private val signAction: (SignTaskDialog, SignListData) -> Unit,
    private val action: (Dialog) -> Unit
) : BaseDialog(currentActivity) {

    private lateinit var adapter: SignRewardAdapter

    // Only set when the dialog has a window
    private lateinit var currentActivity: AppCompatActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_male_task_two)
        // With back and outside-touch cancelling both off, the close icon's callback is this
        // class's only way out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }


    private fun initView() {
        ViewEvents.throttledClicks(findViewById<ImageView>(R.id.iv_close)).subscribe {
            action.invoke(this@SignTaskDialog)
        }
        // The adapter uses currentActivity, so this works only if the init block found a window
        // and assigned it.
        adapter = SignRewardAdapter(currentActivity, signListData)
        findViewById<RecyclerView>(R.id.rv_sign).apply {
            this.adapter = this@SignTaskDialog.adapter
        }
        val gridLayoutManager = GridLayoutManager(context, 3)
        // The last reward spans the whole row
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // sign_reward_list must be non-null here. With 7 rewards the grid lays out 3, then
                // 3, then the seventh alone across a full row.
                return if (position == signListData.sign_tab.sign_reward_list!!.size - 1) 3 else 1
            }

        })
        findViewById<RecyclerView>(R.id.rv_sign).apply {
            layoutManager = gridLayoutManager
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_sign)).subscribe {
            signAction.invoke(this@SignTaskDialog, signListData)
        }
        // The button is set once from the data given at construction; a later sign-in does not
        // refresh it here.
        updateSignButton()
    }

    private fun updateSignButton() {
        // A task_stat of 1 enables the button with the sign-now label; any other value disables it
        // and shows the already-signed label in white.
        if (signListData.sign_tab.task_stat == 1) {
            findViewById<TextView>(R.id.tv_sign).isSelected = true
            findViewById<TextView>(R.id.tv_sign).isEnabled = true
            findViewById<TextView>(R.id.tv_sign).text = "立即签到"
            findViewById<TextView>(R.id.tv_sign)
                .setTextColor(ContextCompat.getColor(currentActivity, R.color.btn_text_color))
        } else {
            findViewById<TextView>(R.id.tv_sign).isSelected = false
            findViewById<TextView>(R.id.tv_sign).isEnabled = false
            findViewById<TextView>(R.id.tv_sign).text = "已签到"
            findViewById<TextView>(R.id.tv_sign).setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    init {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            // The feature request runs during construction, before onCreate calls setContentView,
            // which the platform requires.
            window.requestFeature(Window.FEATURE_NO_TITLE) // 去掉标题栏
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0.5f)
            window.setWindowAnimations(R.style.dialog_fade)
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT //宽度铺满全屏
            params.height = WindowManager.LayoutParams.WRAP_CONTENT //高度有多高是多高
            window.attributes = params
            this.currentActivity = currentActivity
        }
    }
}
