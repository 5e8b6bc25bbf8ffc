/*
 * Sets up the task screen: it sets the title, picks header artwork by the current user's gender,
 * wires the back button and places a TaskFragment in the container. All of this runs once, from
 * initView, which onCreate calls after the superclass call.
 */
package com.garnevio.xiangyue.rmusercomponent.view.task

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.statusbar.StatusBarUtils
import app.user.profile.ViewClickHelper
import app.user.profile.ProfilePresenter

@Route(path = "/user/female_task")
class GSTaskActivity : BaseActivity() {

  override fun getLayoutId() = R.layout.activity_female_task

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initView()
  }

  @SuppressLint("CheckResult")
  private fun initView() {
    StatusBarUtils.setLightStatusBarIcons(window, false)
    findViewById<TextView>(R.id.include_tv_title).text = "任务中心"

    // Header artwork depends on the current user's gender
    if (ProfilePresenter.getInstance().isMale) {
      findViewById<ImageView>(R.id.iv_type).background = getDrawable(R.drawable.bg_jinbi_large)
      findViewById<View>(R.id.view_bg_task).setBackgroundResource(R.drawable.bg_task_top_male)
    } else {
      findViewById<ImageView>(R.id.iv_type).background =
          getDrawable(R.drawable.bg_crystal_large)
      findViewById<View>(R.id.view_bg_task).setBackgroundResource(R.drawable.bg_task_top_female)
    }

    // Each back click arrives as Unit through the helper's stream. The returned subscription is
    // not kept, which the CheckResult suppression allows.
    ViewClickHelper.clicks(findViewById<ImageView>(R.id.include_iv_back)).subscribe(this::onBackClick);

    // Using replace rather than add keeps a single TaskFragment in fl_container, even when
    // onCreate runs again.
    supportFragmentManager.beginTransaction().replace(R.id.fl_container, TaskFragment()).commit()
  }

  /**
   * The parameter is the Unit emitted per click and is not read.
   */
  private fun onBackClick(view: Unit) {
    removeFromStack()
    finish()
  }

}
