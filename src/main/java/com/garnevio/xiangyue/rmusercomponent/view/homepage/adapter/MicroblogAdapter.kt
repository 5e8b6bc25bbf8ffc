/*
 * Shows a list of microblog posts in a RecyclerView, one inflated item_micblog row per MicroBlog.
 * Each bind fills in the time, text and like count, builds a nested picture grid and chooses the
 * like icon. setAgreeAnimationPosition changes the liked state of a post in place and remembers
 * that post, so the next full rebind plays a one-shot SVGA like animation on its row. Image,
 * delete and like taps go to the optional MicroBlogClickListener. Row views are found through the
 * View extension properties at the end of the file, and each access runs a fresh findViewById.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.adapter

import android.app.Activity
import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.repository.source.api.MicroBlog
import com.garnevio.xiangyue.rmusercomponent.R
import app.media.TimeHelper
import app.media.adapter.MicroblogPicAdapter
import app.user.profile.ViewClickHelper
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable

class MicroblogAdapter(private val context: Context,
                       private val isSelf:Boolean,
                       private val isMale:Boolean,
                       list:List<MicroBlog>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * The elements here are the same MicroBlog objects the caller passed in, so the like changes
     * below show up in the caller's objects as well.
     */
    private val dataList: List<MicroBlog> = list

    /**
     * Holds the post whose like animation is still waiting to play, matched by moment_id. It is
     * cleared only once the animation has been decoded and started.
     */
    private var needShowAnimationPosition  : MicroBlog?  = null

    override fun getItemCount(): Int {
        return dataList.size
    }

    var microBlogClickListener : MicroBlogClickListener  ? = null

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Finds the first post with the same moment_id and flips its like state: agreeing sets fav and
     * raises fav_num (4 becomes 5), disagreeing clears fav and lowers it. With no match, nothing
     * changes, the pending animation is set to null and every row is still rebound.
     */
    fun setAgreeAnimationPosition(item: MicroBlog,isAgree:Boolean){

        var agreeBlog  =  dataList.firstOrNull {
                (it.moment_id == item.moment_id)
            }

        if (agreeBlog !=null){
            if (isAgree){
                agreeBlog.fav = true
                agreeBlog.fav_num +=1
            }
            else{
                agreeBlog.fav = false
                agreeBlog.fav_num -=1
            }
        }
        needShowAnimationPosition = agreeBlog
        // A full rebind sends every visible row back through onBindViewHolder, which is where the
        // pending post is checked and animated.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = dataList[position]

        // pics holds comma-separated URLs: "a,b,c" gives three entries, while null or empty pics
        // give an empty list.
        var picUrls =   element.pics?.takeIf { it.isNotEmpty() }?.split(",")?.toMutableList() ?: mutableListOf()

        // Uses three columns when there are two or more pictures and one column for zero or one. A
        // new layout manager is made on every bind.
        val layoutManager = object : GridLayoutManager(context,if ( picUrls!!.size > 1)3 else 1) {}
        holder.itemView.rv_img.layoutManager = layoutManager

        // Only the tv_delete visibility set here lasts; tv_state is set again further down from
        // element.status.
        if (isSelf){
            holder.itemView.tv_delete.visibility = View.VISIBLE
            holder.itemView.tv_state.visibility = View.VISIBLE
        }
        else{
            holder.itemView.tv_delete.visibility = View.GONE
            holder.itemView.tv_state.visibility = View.GONE
        }

        if (picUrls.isNullOrEmpty()){

            holder.itemView.rv_img.visibility = View.GONE
        }
        else{
            holder.itemView.rv_img.visibility = View.VISIBLE
        }

        holder.itemView.tv_time.text =TimeHelper.formatTimeString(element.created_at)
        holder.itemView.tv_content.text = element.content
        // A count of zero shows the text label in place of "0".
        holder.itemView.tv_agree_num.text = if(element.fav_num ==0 )"赞" else element.fav_num.toString()

        // A new picture adapter is made on every bind, given the post's width and height as a
        // Size.
        var  mAdapter=   MicroblogPicAdapter(context,isMale,  picUrls, Size(element.width,element.height))
        holder.itemView.rv_img.isNestedScrollingEnabled = false
        holder.itemView.rv_img.adapter = mAdapter

        mAdapter.onItemClickListener = (object : MicroblogPicAdapter.PicClickListener{
            override fun onItemClick(view: View?, index: Int) {

               // Casts the adapter's context to Activity, so tapping a picture needs the adapter
               // to have been built with an Activity.
               microBlogClickListener?.onImageClick(context as Activity,
                   PhotoListParams(false,isMale,index,0,0,picUrls))
            }

        })

        // Status 1 shows the state label whether or not the list is the user's own.
        if (element.status ==1){
            holder.itemView.tv_state.visibility = View.VISIBLE
        }
        else{
            holder.itemView.tv_state.visibility = View.GONE
        }

        if (element.fav){
            // Only a liked post that is also the pending one animates; unliking always shows the
            // static unliked icon right away.
            if (needShowAnimationPosition!=null && needShowAnimationPosition!!.moment_id == element.moment_id){

                /**
                 * 点赞动画
                 * */
                SVGAParser.shareParser().decodeFromAssets("agree.svga", object : SVGAParser.ParseCompletion {

                    // Decoding finishes asynchronously. The static icon is hidden while the
                    // animation plays and is set to the liked image ahead of time, so it is
                    // correct when it reappears.
                    override fun onComplete(entity: SVGAVideoEntity) {
                        val drawable = SVGADrawable(entity)
                        holder.itemView.iv_agree.visibility  = View. INVISIBLE
                        holder.itemView.svg_agree.setImageDrawable(drawable)
                        holder.itemView.svg_agree.startAnimation()
                        holder.itemView.svg_agree.setCallback( object : SVGACallback {
                            override fun onPause() {

                            }

                            // When the animation ends, the static icon comes back and the
                            // animation view is hidden.
                            override fun onFinished() {
                                holder.itemView.iv_agree.visibility      = View. VISIBLE
                                holder.itemView.svg_agree.visibility           = View.INVISIBLE

                            }

                            override fun onStep(i: Int, d: Double) {

                            }

                            override fun onRepeat() {

                            }

                        })
                        holder.itemView.svg_agree.visibility  = View.VISIBLE
                        holder.itemView.iv_agree.setImageResource(R.drawable.icon_agree)
                        // Clearing the pending post stops later rebinds from playing the animation
                        // again.
                        needShowAnimationPosition = null

                    }

                    // If decoding fails, the static liked icon is shown. The pending post is kept,
                    // so the next rebind of this row tries the animation again.
                    override fun onError() {
                        holder.itemView.iv_agree.visibility      = View. VISIBLE
                        holder.itemView.svg_agree.visibility           = View.INVISIBLE
                        holder.itemView.iv_agree.setImageResource(R.drawable.icon_agree)
                    }
                })
            }
            else {
                holder.itemView.iv_agree.visibility = View.VISIBLE
                holder.itemView.svg_agree.visibility = View.INVISIBLE
                holder.itemView.iv_agree.setImageResource(R.drawable.icon_agree)
            }

        }else{

            holder.itemView.iv_agree.visibility = View.VISIBLE
            holder.itemView.svg_agree.visibility = View.INVISIBLE
            holder.itemView.iv_agree.setImageResource(R.drawable.icon_unagree)
        }

        //删除
        ViewClickHelper.clicks(holder.itemView.tv_delete).subscribe {

            // Reports the adapter position this row had when it was bound.
            microBlogClickListener?.onDeleteClick(position)
        }

        //点赞
        ViewClickHelper.clicks(holder.itemView.cl_agree).subscribe {

            // Passes the bound MicroBlog object itself, not its position.
            microBlogClickListener?.onAgreeClick(element)
        }

    }


    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = mLayoutInflater.inflate(
                R.layout.item_micblog,
                parent,
                false
            )
        var holder = ItemViewHolderCommon(view)
        return holder


    }
    /**
     * ViewHolder
     */
    class ItemViewHolderCommon constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These fields are looked up once when the holder is built, but onBindViewHolder reads the
         * views through the extension properties instead.
         */
        val timeView: TextView = itemView.findViewById(R.id.tv_time)

        val stateView: TextView = itemView.findViewById(R.id.tv_state)

        val contentView: TextView = itemView.findViewById(R.id.tv_content)

        val deleteView: TextView = itemView.findViewById(R.id.tv_delete)

        val imgRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_img)

        val agreeImageView: ImageView =  itemView.findViewById(R.id.iv_agree)

        val svgAgreeView: SVGAImageView   = itemView.findViewById(R.id.svg_agree)

        val agreeLayoutView: ConstraintLayout    = itemView.findViewById(R.id.cl_agree)


        val agreeNumView: TextView    = itemView.findViewById(R.id.tv_agree_num)
    }

    /**
     * Callbacks fired from the row's picture, delete and like taps.
     */
    interface MicroBlogClickListener{
        fun onImageClick(activity: Activity,photoListParams: PhotoListParams)

        fun onDeleteClick(position:Int)

        fun onAgreeClick(blog:MicroBlog)
    }
}

// views of R.layout.item_micblog (were kotlinx.android.synthetic)
private val android.view.View.cl_agree: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_agree)!!
/**
 * Each of these properties calls findViewById on every access and throws NullPointerException
 * through !! if the id is not found in the row.
 */
private val android.view.View.iv_agree: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_agree)!!
private val android.view.View.rv_img: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_img)!!
private val android.view.View.svg_agree: com.opensource.svgaplayer.SVGAImageView get() = findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.svg_agree)!!
private val android.view.View.tv_agree_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_agree_num)!!
private val android.view.View.tv_content: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_content)!!
private val android.view.View.tv_delete: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_delete)!!
private val android.view.View.tv_state: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_state)!!
private val android.view.View.tv_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_time)!!
