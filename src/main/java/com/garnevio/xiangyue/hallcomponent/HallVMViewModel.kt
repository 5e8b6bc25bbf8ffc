/*
 * Backs the hall screen. Each public request method starts a coroutine through launchRequest, runs
 * its GSUserApi call on the IO dispatcher, and posts the outcome to a LiveData field the UI
 * observes. Feed responses also pass through HallVMViewModelLoadFeedData or
 * HallVMViewModelLoadFeedPopularityData on IO before they are posted. Failures of the two feed
 * loaders share errorLiveData.
 */
package com.garnevio.xiangyue.hallcomponent

import androidx.lifecycle.MutableLiveData
import app.util.StringUtils
import com.garnevio.xiangyue.repository.source.api.BannerModel
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class HallVMViewModel : GSBaseViewModel() {

    /**
     * Koin resolves the API only when repository is first read, and every later read returns that
     * same instance.
     */
    private val repositoryLazy: Lazy<GSUserApi> = KoinJavaComponent.inject(GSUserApi::class.java)

    private val repository: GSUserApi
        get() {
            return repositoryLazy.value
        }

    var homeLiveData = MutableLiveData<RspFeedEntity>()

    //热门
    var popularityHomeLiveData = MutableLiveData<RspFeedEntity>()
    var bannerLiveData = MutableLiveData<BannerModel?>()

    //获取第二个banner
    var bannerSecondLiveData = MutableLiveData<BannerModel?>()
    var videoIsFree = MutableLiveData<Boolean>()

    /**
     * Holds mixed types: Int string-resource ids from the result branches, and String or null
     * messages otherwise, so observers must check the type.
     */
    var errorLiveData = MutableLiveData<Any>()

    fun getSecondBannerList() {
        launchRequest({
            val result = withContext(Dispatchers.IO) { repository.getSecondBannerList() }
            // A failed result posts nothing, so observers keep the previous banner. A successful
            // result with null data still posts null.
            if (result.isSuccess) {
                bannerSecondLiveData.postValue(result.data)
            }
        }, {
            it.printStackTrace()
        })
    }

    fun getBanner() {
        launchRequest({
            val result = withContext(Dispatchers.IO) { repository.getBannerList() }
            if (result.isSuccess) {
                bannerLiveData.postValue(result.data)
            }
        }, {})
    }


    fun loadFeed(gender: Int, cursor: String?, condition: Map<String, List<String>>) {

        launchRequest({
            val result =
                withContext(Dispatchers.IO) { repository.getFeed(gender, cursor = cursor, condition = condition) }
            // A successful result whose data is null falls through to the error branch.
            if (result.isSuccess && null != result.data) {
                val feedEntity = withContext(Dispatchers.IO) {
                    HallVMViewModelLoadFeedData(result).run()
                }
                homeLiveData.postValue(feedEntity)
            } else {
                if (!StringUtils.isNullOrEmpty(result.error_msg)) {
                    // Any Latin letter hides the server text. For example, "timeout" becomes the
                    // net_exception resource, while a digits-only "500" is posted unchanged.
                    val compile = Pattern.compile("(?i)[a-z]")
                    if (compile.matcher(result.error_msg ?: "").find()) {
                        errorLiveData.postValue(R.string.net_exception)
                    } else {
                        errorLiveData.postValue(result.error_msg ?: R.string.service_exception)
                    }
                } else {
                    // This branch means error_msg is null or empty. Null posts the
                    // service_exception id, but an empty string is posted as is, since the elvis
                    // operator only replaces null.
                    errorLiveData.postValue(result.error_msg ?: R.string.service_exception)
                }

            }
        }, {
            val compile = Pattern.compile("(?i)[a-z]")
            if (compile.matcher(it.message ?: "").find()) {
                errorLiveData.setValue("网络异常")
            } else {
                errorLiveData.setValue(it.message)
            }
        })
    }

    /**
     * Works like loadFeed against the popularity endpoint. Because errors go to the shared
     * errorLiveData, an observer cannot tell which loader failed.
     */
    fun loadFeedPopularity(gender: Int, cursor: String?, condition: Map<String, List<String>>) {

        launchRequest({
            val result =
                withContext(Dispatchers.IO) { repository.getPopularityFeed(gender, cursor = cursor, condition = condition) }
            if (result.isSuccess && null != result.data) {
                val feedEntity = withContext(Dispatchers.IO) {
                    HallVMViewModelLoadFeedPopularityData(result).run()
                }
                popularityHomeLiveData.postValue(feedEntity)
            } else {
                if (!StringUtils.isNullOrEmpty(result.error_msg)) {
                    val compile = Pattern.compile("(?i)[a-z]")
                    if (compile.matcher(result.error_msg ?: "").find()) {
                        errorLiveData.postValue(R.string.net_exception)
                    } else {
                        errorLiveData.postValue(result.error_msg ?: R.string.service_exception)
                    }
                } else {
                    errorLiveData.postValue(result.error_msg ?: R.string.service_exception)
                }

            }
        }, {
            val compile = Pattern.compile("(?i)[a-z]")
            if (compile.matcher(it.message ?: "").find()) {
                errorLiveData.setValue("网络异常")
            } else {
                errorLiveData.setValue(it.message)
            }
        })
    }

    fun getVideoPice() {
        //获取视频通话价格
        launchRequest({
            val result =
                withContext(Dispatchers.IO) { repository.getPrice() }
            if (result.isSuccess) {
                // A chat_video of 0 gives true; null data or any other price gives false.
                videoIsFree.postValue(result.data?.chat_video == 0)
            }
        }, {})
    }

    /** The user API, for the request helpers beside this view model. */
    fun repositoryOf() = repository
}
