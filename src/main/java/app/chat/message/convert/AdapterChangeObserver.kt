package app.chat.message.convert

import androidx.recyclerview.widget.RecyclerView

abstract class AdapterChangeObserver : RecyclerView.AdapterDataObserver() {

    /**
     * Each override calls super first, then onAdapterChanged, for all three notifications.
     */
    override fun a() {
        super.a()
        onAdapterChanged()
    }

    override fun d(positionStart: Int, itemCount: Int) {
        super.d(positionStart, itemCount)
        onAdapterChanged()
    }

    override fun f(positionStart: Int, itemCount: Int) {
        super.f(positionStart, itemCount)
        onAdapterChanged()
    }

    abstract fun onAdapterChanged()
}
