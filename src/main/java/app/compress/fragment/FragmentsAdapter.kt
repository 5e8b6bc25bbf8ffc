package app.compress.fragment

import app.ui.fragment.BaseFragment
import f.q.a.j_2
import f.q.a.o_2

class FragmentsAdapter(fm: j_2, private val fragments:Array<BaseFragment>): o_2(fm) {
    override fun e(): Int {
       return fragments.size
    }
    /**
     * Position indexes the array directly, so an out-of-range value throws.
     */
    override fun v(position: Int): BaseFragment {
        return fragments[position]
    }
}
