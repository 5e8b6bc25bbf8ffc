/*
 * Fetches, likes, unlikes and deletes micro-blog posts through GSUserApi and publishes each
 * outcome to its own MutableLiveData. Each public method passes a block to GSBaseViewModel's
 * request, runs the API call inside withContext(Dispatchers.IO), then sets a success LiveData or
 * puts the server's error_msg on errorLiveData. Like and unlike send dm_error 31003 to
 * needCertLiveData instead. Only the hot and new feed loaders give request a non-empty error
 * lambda, which turns a thrown message into text for errorLiveData.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.IsInvisibleResponse
import com.garnevio.xiangyue.repository.source.api.MicBlogResult
import com.garnevio.xiangyue.repository.source.api.MicroBlog
import com.garnevio.xiangyue.repository.source.api.MicroBlogListResult
import com.garnevio.xiangyue.repository.source.api.TaskTipModel
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class MicroBlogVMViewModel : GSBaseViewModel(){
    /**
     * Koin's inject delegate resolves the API lazily, on first access.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /** The user API under the names the split-out request files use. */
    val api: GSUserApi get() = userApi
    val userApiDelegate: GSUserApi get() = userApi

    val filterType = MutableLiveData<Int>()

    //微博列表
    var microBlogListResultLiveData = MutableLiveData<GSBaseResponse<MicroBlogListResult>>()
    //隐身
    var isInvisibleResultLiveData = MutableLiveData<GSBaseResponse<IsInvisibleResponse>>()

    var errorLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Carries the position the caller passed to delMicroBlog, not anything from the response.
     */
    var deleteMicroBlogLiveData = MutableLiveData<Int>()

    var agreeMicroBlogLiveData = MutableLiveData<MicroBlog>()
    var unagreeMicroBlogLiveData = MutableLiveData<MicroBlog>()

    /**
     * Set only by agreeMicroBlog and unagreeMicroBlog, with a fixed prompt, when the server
     * answers dm_error 31003.
     */
    var needCertLiveData = MutableLiveData<String>()

    /**
     * Filled by getNewMicroBlog; the square LiveData below is filled by getHotMicroBlog.
     */
    var fridendBlogsResultLiveData = MutableLiveData<MicBlogResult>()
    var SquareMicBlogsResultLiveData = MutableLiveData<MicBlogResult>()
    /**
     * Nullable because queryTaskTip stores the response data as it is.
     */
    var taskTipLiveData = MutableLiveData<TaskTipModel?>()

    /**
     * Publishes the whole response, not just its data, and only when isSuccess holds.
     */
    fun isInvisible(uid:Long,peer_uid:Long) {
        request(block = {
            val invokeRoomResponseResult = withContext(Dispatchers.IO) {
                userApi.isInvisibleResult(uid,peer_uid)
            }
            if (invokeRoomResponseResult.isSuccess()) {
                isInvisibleResultLiveData.value = invokeRoomResponseResult
            } else {
                errorLiveData.value= invokeRoomResponseResult.error_msg
            }
        }, error = { })
    }

    fun queryData(uid:Long,peer_uid:Long,cursor:String = ""){
        request(block = {
            val checkUsrResponseResult = withContext(Dispatchers.IO) {
                // Only peer_uid and cursor are sent; the !! throws a NullPointerException inside
                // the block if the call returns null.
                userApi.queryDataResult(peer_uid,cursor)
            }!!
            if (checkUsrResponseResult.isSuccess()) {
                microBlogListResultLiveData.value = checkUsrResponseResult
            } else {
                errorLiveData.value= checkUsrResponseResult.error_msg
            }
        },  error = { })
    }

    fun queryTaskTip(){
        request(block = {
            val checkUsrResponseResult = withContext(Dispatchers.IO) {
                // Hands this view model to fetchTaskTipPhoto; the result is published without an
                // isSuccess check.
                fetchTaskTipPhoto(this@MicroBlogVMViewModel)
            }
            taskTipLiveData.value = checkUsrResponseResult.data
        },  error = { })
    }

    fun agreeMicroBlog(uid:Long,item: MicroBlog){
        request({
            val rechargeResultResult = withContext(Dispatchers.IO) {
                userApi.agreeMicroBlogResult(uid,item)
            }!!
            if (rechargeResultResult.isSuccess()) {
                // Publishes the caller's own item, so observers get back the same MicroBlog object
                // they passed in.
                agreeMicroBlogLiveData.value = item
            } else {
                // With code 31003 the user sees the fixed prompt in place of error_msg; any other
                // failure code falls through to errorLiveData.
                if (rechargeResultResult.dm_error==31003){
                    needCertLiveData.value = "点赞动态请先完成用户认证"
                }else{
                    errorLiveData.value = rechargeResultResult.error_msg
                }

            }
        }, error = { })
    }

    fun delMicroBlog(uid:Long,position:Int,moment_id:String = ""){
        request(block = {
            val microBlogResDataResult = withContext(Dispatchers.IO) {
                userApi.delMicroBlogResult(uid,moment_id)
            }!!
            if (microBlogResDataResult.isSuccess()) {
                // Only the list position goes out; moment_id is what identifies the post to the
                // server.
                deleteMicroBlogLiveData.value = position
            } else {
                errorLiveData.value = microBlogResDataResult.error_msg

            }
        }, error = { })
    }

    fun unagreeMicroBlog(uid:Long,item: MicroBlog){
        request({
            val rechargeResultResult = withContext(Dispatchers.IO) {
                userApi.unagreeMicroBlogResult(uid,item)
            }!!
            if (rechargeResultResult.isSuccess()) {
                // As in agreeMicroBlog, the item passed in is echoed back rather than any server
                // copy.
                unagreeMicroBlogLiveData.value = item
            } else {
                if (rechargeResultResult.dm_error==31003){
                    needCertLiveData.value = "取消点赞请先完成用户认证"
                }else{
                    errorLiveData.value = rechargeResultResult.error_msg
                }
            }
        }, error = { })
    }

    fun getHotMicroBlog(cursor:String,type:Int?){
        // Thrown failures are screened in the error lambda: a message such as "timeout" has a
        // Latin letter, so the fixed network-error text is posted; a message made only of Chinese
        // text is posted as is; a null message becomes "", finds no letter, and posts null.
        // postValue is used there because it may be called off the main thread.
        request(block = {
            val microBlogListResult = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                userApi.getHotMicroBlogResult(cursor,type)
            }!!
            if (microBlogListResult.isSuccess()) {
                val micBlogResult = withContext(Dispatchers.IO) {
                    microBlogListResult.data
                }
                // Only the data part of the response reaches the square feed; failures leave it
                // unchanged.
                SquareMicBlogsResultLiveData.value = micBlogResult
            } else {
                errorLiveData.value = microBlogListResult.error_msg
            }
        }, error = {
            val result = Pattern.compile("(?i)[a-z]").matcher(it.message ?: "").find()
            if (result) {
                //是字母，不能直接显示出来
                errorLiveData.postValue("网络异常")
            } else {
                //不是字母，可以直接显示
                errorLiveData.postValue(it.message)
            }
        })
    }

    /**
     * Works the same way as getHotMicroBlog, with the same letter screening, but calls
     * getNewMicroBlogResult and fills fridendBlogsResultLiveData.
     */
    fun getNewMicroBlog(cursor:String,type:Int?){
        request(block = {
            val microBlogListResult = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                userApi.getNewMicroBlogResult(cursor, type)
            }!!
            if (microBlogListResult.isSuccess()) {
                val micBlogResult = withContext(Dispatchers.IO) {
                    microBlogListResult.data
                }
                fridendBlogsResultLiveData.value = micBlogResult
            } else {
                errorLiveData.value = microBlogListResult.error_msg
            }
        }, error = {
            val result = Pattern.compile("(?i)[a-z]").matcher(it.message ?: "").find()
            if (result) {
                //是字母，不能直接显示出来
                errorLiveData.postValue("网络异常")
            } else {
                //不是字母，可以直接显示
                errorLiveData.postValue(it.message)
            }
        })
    }
}
