/*
 * A list of GetActivityIconsResultItem that acts as a plain ArrayList, except that six members
 * (contains, size, indexOf, lastIndexOf, removeAt and remove) first hand the call to PatchProxy
 * with the shared changeQuickRedirect hook. Each of these calls passes its arguments, its own
 * constant, its parameter types and its return type. When the proxy result is not supported, the
 * ArrayList implementation runs; otherwise the patched value is returned. Adding, getting and
 * iterating are not routed this way.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

@Keep
class GetActivityIconsResult : ArrayList<GetActivityIconsResultItem>() {

    override fun contains(element: GetActivityIconsResultItem): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(element), this, changeQuickRedirect, false, 7205,
            arrayOf<Class<*>>(GetActivityIconsResultItem::class.java), Boolean::class.javaObjectType
        )
        if (!result.isSupported) {
            return super.contains(element)
        }
        // A patch must return a Boolean here, or the cast throws ClassCastException.
        return result.result as Boolean
    }

    override val size: Int
        get() {
            val result = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 7215,
                arrayOf<Class<*>>(), Int::class.javaObjectType
            )
            if (!result.isSupported) {
                return super.size
            }
            // The cast goes through Number, so a patch may return any boxed numeric type; for
            // example, a Long 3 becomes size 3.
            return (result.result as Number).toInt()
        }

    override fun indexOf(element: GetActivityIconsResultItem): Int {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(element), this, changeQuickRedirect, false, 7207,
            arrayOf<Class<*>>(GetActivityIconsResultItem::class.java), Int::class.javaObjectType
        )
        if (!result.isSupported) {
            return super.indexOf(element)
        }
        return (result.result as Number).toInt()
    }

    override fun lastIndexOf(element: GetActivityIconsResultItem): Int {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(element), this, changeQuickRedirect, false, 7209,
            arrayOf<Class<*>>(GetActivityIconsResultItem::class.java), Int::class.javaObjectType
        )
        if (!result.isSupported) {
            return super.lastIndexOf(element)
        }
        return (result.result as Number).toInt()
    }

    override fun removeAt(index: Int): GetActivityIconsResultItem {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(index), this, changeQuickRedirect, false, 7213,
            arrayOf<Class<*>>(Int::class.javaObjectType), GetActivityIconsResultItem::class.java
        )
        if (!result.isSupported) {
            // On the unpatched path, ArrayList.removeAt throws IndexOutOfBoundsException when
            // index is outside 0 until size.
            return super.removeAt(index)
        }
        return result.result as GetActivityIconsResultItem
    }

    override fun remove(element: GetActivityIconsResultItem): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(element), this, changeQuickRedirect, false, 7211,
            arrayOf<Class<*>>(GetActivityIconsResultItem::class.java), Boolean::class.javaObjectType
        )
        if (!result.isSupported) {
            return super.remove(element)
        }
        return result.result as Boolean
    }

    companion object {
        // Robust hotfix hook; when set, patched methods are redirected through it.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
