/*
 * Feeds a RecyclerView with a near-endless run of identical splash background images.
 * onCreateViewHolder inflates item_splash without attaching it to the parent. onBindViewHolder
 * ignores position and loads the login_bg drawable into every holder through Glide. In each
 * method, a PatchProxy result with isSupported set replaces the method's own work.
 */
package app.splash.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.gslogincomponent.R
import com.bumptech.glide.Glide

class SplashAdapter(val context: Context?) : RecyclerView.Adapter<SplashAdapter.SplashViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SplashViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            6606,
            arrayOf(ViewGroup::class.java, Int::class.javaObjectType),
            SplashViewHolder::class.java
        )
        if (result.isSupported) {
            // When a patch handles the call, its result is cast and returned as the holder, so it
            // must be a SplashViewHolder.
            return result.result as SplashViewHolder
        }
        return SplashViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_splash,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SplashViewHolder, position: Int) {
        if (PatchProxy.proxy(
                arrayOf(holder, position),
                this,
                changeQuickRedirect,
                false,
                6607,
                arrayOf(SplashViewHolder::class.java, Int::class.javaObjectType),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // Placeholder and error use the same drawable as the image, so each item shows the same
        // background while loading, after a failure and when done.
        Glide.with(holder.itemView.context).load(R.drawable.login_bg).placeholder(R.drawable.login_bg)
            .error(R.drawable.login_bg).into(holder.imageView)

    }

    // Effectively endless list so the splash background keeps scrolling
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }


    class SplashViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * item_bg is looked up once per holder and cast, so the layout's item_bg must be an
         * ImageView or holder construction throws.
         */
        val imageView = itemView.findViewById<View>(R.id.item_bg) as ImageView
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
