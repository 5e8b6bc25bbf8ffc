/*
 * Makes RecyclerView smooth scrolls run at an adjustable pace. smoothScrollToPosition builds a
 * LinearSmoothScroller whose per-pixel time is read from a mutable field, and setSpeedSlow
 * rewrites that field. Set the speed before starting a scroll so that scroll picks it up.
 */
package com.garnevio.xiangyue.gslogincomponent.manager

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

 class ScrollLinearLayoutManager(val context:Context): LinearLayoutManager(context) {
     /**
      * Milliseconds per inch of travel: larger values give slower scrolls. Defaults to 25.
      */
     private var MILLISECONDS_PER_INCH = 25f

     override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
         val timelinescroller: RecyclerView.SmoothScroller =
             object : LinearSmoothScroller(recyclerView.context) {
                 override fun computeScrollVectorForPosition(i: Int): PointF? {
                     return this@ScrollLinearLayoutManager.computeScrollVectorForPosition(i)
                 }

                 // For example, 25 at density 2.5 gives 10 ms per pixel.
                 override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                     //拖动速度决定于这个参数
                     return MILLISECONDS_PER_INCH / displayMetrics.density
                 }
             }
         timelinescroller.targetPosition = position
         startSmoothScroll(timelinescroller)
     }
     fun setSpeedSlow(x: Float) {
         // Adds a density-scaled offset to x: at density 3, x = 20 yields 20.9.
         this.MILLISECONDS_PER_INCH= x +  0.3f *context.resources.displayMetrics.density
     }
}
