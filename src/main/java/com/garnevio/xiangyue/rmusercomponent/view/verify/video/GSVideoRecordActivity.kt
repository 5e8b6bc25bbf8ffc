/*
 * Runs a video capture screen that swaps a record fragment and a preview fragment inside
 * root_view, with currentType noting which is shown (0 record, 1 preview). Both fragments call
 * back through VideoListener: a finished recording either returns its path at once when isNeedCut
 * is set or moves on to preview, and an upload success or a 1004 result returns the path and
 * closes. Back presses go from preview to recording, and otherwise finish.
 */
package com.garnevio.xiangyue.rmusercomponent.view.verify.video

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.user.profile.ViewClickHelper
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.verify.video.preview.GSVideoPreviewFragment
import com.garnevio.xiangyue.rmusercomponent.view.verify.video.record.GSVideoRecordFragment

class GSVideoRecordActivity : BaseActivity(), VideoListener {

    var recordFragment = GSVideoRecordFragment()
    var previewFragment = GSVideoPreviewFragment()
    /**
     * Set only by videoRecordStopListener, so reading it through getVideoPathListener before a
     * recording stops throws.
     */
    lateinit var videoPath: String
    var currentType = 0

    var isNeedCut = false

    companion object {
        val isNeedCutKey = "isNeedCut"
        val durationKey = "duration"

        /**
         * Held in the companion, so all instances share it and each onCreate overwrites it; the
         * default 60 * 1000 is 60 seconds in milliseconds.
         */
        var maxDuration = 60 * 1000;
    }

    /**
     * Always returns true, so onKeyUp reports the back key as handled in both branches.
     */
    private fun handleBack(): Boolean {
        if (currentType != 0) {
            // 如果当前的tag和fragment不一致 切换到records
            switchToRecord()
            return true
        }
        removeFromStack()
        finish()
        return true
    }

    private fun initViews() {
        findViewById<View>(R.id.include2).findViewById<TextView>(R.id.include_tv_title).text = "视频录制"
        ViewClickHelper.throttledClicks(findViewById<View>(R.id.include2).findViewById<View>(R.id.include_iv_back)).subscribe {
            removeFromStack()
            finish()
        }

        recordFragment.videoListener = this
        previewFragment.videoListener = this

        // Called before onCreate reads the intent extras, so isNeedCut and maxDuration are not yet
        // set when this transaction is committed.
        switchToRecord()

        ViewClickHelper.throttledClicks(findViewById<View>(R.id.include_iv_back)).subscribe {
            handleBack()
        }
        findViewById<TextView>(R.id.include_tv_title).text = "视频录制"
    }

    fun replaceFragment(fragment: Fragment?) {
        val bt = supportFragmentManager.beginTransaction()

        if (fragment != null) {
            bt.replace(findViewById<FrameLayout>(R.id.root_view).id,
                    fragment
            )
        }
        // Every switch adds a back stack entry, and since onKeyUp never calls super, the back key
        // switches fragments here instead of popping these entries.
        bt.addToBackStack(null)
        bt.commit()
    }

    fun switchToPreview() {
        currentType = 1
        replaceFragment(previewFragment)
    }

    fun switchToRecord() {
        currentType = 0
        replaceFragment(recordFragment)
    }

    override fun switchToRecordListener() {
        switchToRecord()
    }

    override fun videoRecordStartListener() {
    }

    override fun getVideoPathListener(): String {
        return videoPath
    }

    override fun getLayoutId(): Int = R.layout.activity_video_record

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1004 carrying a path extra is handled; any other result is ignored and the
        // screen stays open.
        if (1004 == requestCode && data != null && data.hasExtra("path")) {
            val videoPath = data?.getStringExtra("path");
            val intent = Intent();
            intent.putExtra("path", videoPath ?: "");
            this.setResult(1, intent);
            removeFromStack()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // The non-null assertion throws if the activity has no intent.
        isNeedCut = intent?.getBooleanExtra(isNeedCutKey, false)!!
        maxDuration = intent?.getIntExtra(durationKey, 60 * 1000)!!
    }

    override fun onDestroy() {
        super.onDestroy()
        removeFromStack()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack()
        }
        return false
    }

    /**
     * Returns the path saved by the last videoRecordStopListener call, with result code 1 as in
     * onActivityResult.
     */
    override fun uploadSuccessListener() {
        val intent = Intent();
        intent.putExtra("path", videoPath);
        this.setResult(1, intent);
        removeFromStack()
        finish()
    }



    override fun videoRecordStopListener(path: String) {
        videoPath = path
        // The cut case returns RESULT_OK, not the code 1 used by the other exits, so callers must
        // check for both.
        if (isNeedCut) {
            val data = Intent();
            data.putExtra("path", path);
            setResult(RESULT_OK, data);
            removeFromStack();
            finish();
        } else {
            switchToPreview()
        }

    }

}
