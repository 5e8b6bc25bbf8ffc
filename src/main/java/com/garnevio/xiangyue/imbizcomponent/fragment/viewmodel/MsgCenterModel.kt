/*
 * Loads the conversation lists for a message center screen and publishes each through its own
 * LiveData for the UI to observe. Recent and older conversations come from IM SDK callback
 * queries. Pinned ids are kept as one comma-separated string per user, and those conversations are
 * filtered out before ChatMessageConverter turns the rest into BaseImChatModel lists. Pinned
 * conversations and the single system conversation come from the user API inside launchRequest, on
 * the IO dispatcher, and are posted separately. Failures reach a toast and usually errorLiveData,
 * but loadMore only shows a toast.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import app.chat.message.convert.ChatMessageConverter
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemGroupChatModel as TextChatModel
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.imbizcomponent.model.chat.BaseImChatModel
import com.garnevio.xiangyue.repository.source.api.ConversationItemEntity
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import app.util.AppConfig
import app.util.CommonToast
import app.util.StringUtils
import app.log.IkLog
import im.sdk.ImSdk
import app.im.sdk.callback.ListLoadCallback
import im.message.model.EmptyMessage
import app.im.model.MessageContent
import java.util.Collections
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class MsgCenterModel : GSBaseViewModel() {
    /**
     * Replaced as a whole by each getConversationList result; it is not merged with older pages.
     */
    var conversationLiveData: MutableLiveData<List<BaseImChatModel>> =
        MutableLiveData()
    /**
     * First holds the SDK's has-more flag from loadMore, second the converted page.
     */
    var conversationHistory: MutableLiveData<Pair<Boolean, List<BaseImChatModel>>> = MutableLiveData() //历史记录
    var topConversationListLiveData: MutableLiveData<List<BaseImChatModel>?> = MutableLiveData() //置顶
    var sysConversationLiveData: MutableLiveData<BaseImChatModel?> = MutableLiveData() //系统消息
    var errorLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Read once when the model is created, so later profile changes are not seen here.
     */
    var isMale: Boolean = ProfilePresenter.getInstance().isMaleUser
    /**
     * Koin resolves GSUserApi only on the first read of userApi.
     */
    private val userApiDelegate: Lazy<GSUserApi> = KoinJavaComponent.inject(GSUserApi::class.java)
    private val userApi: GSUserApi
        private get() = userApiDelegate.value

    /**
     * Null and empty input log the same line; otherwise ids are joined with a trailing comma, e.g.
     * "req:12,34,".
     */
    private fun printConversationDealLog(requestName: String, queryConversation: List<BaseImChatModel>?) {
        if (queryConversation == null) {
            IkLog.logError("LRZ", "$requestName empty")
            return
        }

        if (queryConversation.isEmpty()) {
            IkLog.logError("LRZ", "$requestName empty")
            return
        }

        val result = StringBuilder()
        result.append("$requestName:")
        for (temp in queryConversation) {
            result.append(temp.targetId).append(",")
        }
        IkLog.logError("LRZ", result.toString())
    }

    /**
     * Same log format as printConversationDealLog, but for raw entities before conversion.
     */
    private fun printConversationLog(requestName: String, conversationList: List<ConversationItemEntity>?) {
        if (conversationList == null) {
            IkLog.logError("LRZ", "$requestName empty")
            return
        }

        if (conversationList.isEmpty()) {
            IkLog.logError("LRZ", "$requestName empty")
            return
        }

        val result = StringBuilder()
        result.append("$requestName:")
        for (temp in conversationList) {
            result.append(temp.targetId).append(",")
        }
        IkLog.logError("LRZ", result.toString())
    }

    /**
     * The lock is held only while this method runs, not while the list is processed in the
     * callback.
     */
    @Synchronized
    fun getConversationList() {
        IkLog.logError("LRZ", "getConversationList begin")
        val queryMsg = EmptyMessage()
        queryMsg.extra = null
        ImSdk.getInstance().queryConversationList(queryMsg, ConversationItemEntity::class.java,
            object : ListLoadCallback<ConversationItemEntity> {
            override fun onListLoaded(
                conversationList: List<ConversationItemEntity>,
                isHasMore: Boolean
            ) {
                // Stays false when pinned ids exist, and becomes true only in the unpinned branch
                // below.
                var hasMore = false
                val topList = ArrayList<ConversationItemEntity>()
                val topConList = AppConfig.instance.get(AppConfig.ConfigValues.instance.topKey + ProfilePresenter.getInstance()
                        .uid, "")
                // With no stored pins, nothing is filtered and the whole list is sorted instead.
                if (!StringUtils.isNullOrEmpty(topConList)) {
                    // pinned conversations are loaded separately, skip them here
                    for (conversationItemEntity in conversationList) {
                        // Pinned ids are kept in one stored string per user, the key being topKey
                        // plus uid, and matching is done on the comma-separated ids.
                        if (!topConList.split(",").contains(conversationItemEntity.targetId.toString())) {
                            topList.add(conversationItemEntity)
                        }
                    }
                } else {
                    // Sorts by topTime, largest first: for topTimes 5 and 3, o1=5 and o2=3 give
                    // 3-5<0, so -1 puts 5 first; equal values keep their order.
                    Collections.sort(conversationList,
                        Comparator<ConversationItemEntity> { o1, o2 ->
                            if (o2.getTopTime() - o1.getTopTime() < 0) {
                                -1
                            } else if (o2.getTopTime() == o1.getTopTime()) {
                                0
                            } else {
                                1
                            }
                        })
                    hasMore = true
                    for (conversationItemEntity in conversationList) {
                        topList.add(conversationItemEntity)
                    }
                }
                printConversationLog("getConversationList before",topList)
                // This locally derived hasMore is passed to the converter, not the SDK's
                // isHasMore.
                val queryConversation = ChatMessageConverter.buildConversationList(topList, hasMore)
                printConversationDealLog("getConversationList after",queryConversation)

                // setValue must run on the main thread, so this relies on the SDK delivering the
                // callback there.
                conversationLiveData.value = queryConversation
            }

            override fun onError(errCode: Int, msg: String) {
                // Errors with errCode 0 or below, or with an empty message, are dropped without a
                // toast or an errorLiveData update.
                if (errCode > 0 && !TextUtils.isEmpty(msg)) {
                    CommonToast.showShort(msg)
                    errorLiveData.setValue(msg)
                }
            }
        })
    }

    fun loadMore() {
        IkLog.logError("LRZ", "getConversationHistoryList begin")
        val queryMsg = EmptyMessage()

        queryMsg.extra = null

        ImSdk.getInstance().queryConversationHistory(queryMsg, ConversationItemEntity::class.java,
            object : ListLoadCallback<ConversationItemEntity> {
            override fun onListLoaded(
                conversationList: List<ConversationItemEntity>,
                isHasMore: Boolean
            ) {
                // Threshold time stored per user, defaulting to 0, so without a stored value only
                // entries with updateTime of 0 or less are cleared.
                val reggift = AppConfig.instance.get(AppConfig.ConfigValues.instance.reggift + ProfilePresenter.getInstance().uid, 0L)
                val topConList = AppConfig.instance.get(AppConfig.ConfigValues.instance.topKey + ProfilePresenter.getInstance().uid, "")
                val topList = ArrayList<ConversationItemEntity>()
                for (conversationItemEntity in conversationList) {
                    // conversations not newer than the stored time count as read
                    if (conversationItemEntity.updateTime <= reggift) {
                        // For example, with reggift 1000, an entry updated at 900 or 1000 shows
                        // zero unread, while one at 1001 keeps its count.
                        conversationItemEntity.unreadCount = 0
                    }
                    // With "12,34" stored, split gives ["12","34"], so targetId 12 is dropped and
                    // 56 is kept; with nothing stored the split yields only an empty entry, so
                    // every entry is kept.
                    if (!topConList.split(",").contains(conversationItemEntity.targetId.toString())) {
                        topList.add(conversationItemEntity)
                    }
                }
                printConversationLog("getConversationHistoryList before",topList)

                val queryConversation = ChatMessageConverter.buildConversationList(topList, false)

                printConversationDealLog("getConversationHistoryList after", queryConversation)

                // The SDK's own more-pages flag is forwarded with the page.
                conversationHistory.value = Pair(isHasMore, queryConversation)
            }

            // Unlike getConversationList, this leaves errorLiveData untouched.
            override fun onError(errCode: Int, msg: String) {
                if (errCode > 0 && !TextUtils.isEmpty(msg)) {
                    CommonToast.showShort(msg)
                }
            }
        })
    }

    fun getTopConversationList() {
        // The first lambda handles the response; the second receives any Throwable it raises.
        launchRequest({
            val topListResponse = withContext(Dispatchers.IO) {
                val topConList = AppConfig.instance.get(AppConfig.ConfigValues.instance.topKey + ProfilePresenter.getInstance().uid, "")
                // The stored pinned id string is sent as is, even when it is empty.
                userApi.getConversationListByUids(topConList)
            }

            if (topListResponse.isSuccess) {
                val list: MutableList<BaseImChatModel> = ArrayList()
                if (topListResponse.data?.list != null) {
                    val topUserEntityList = topListResponse.data?.list!!
                    // Counts from 1, so entries get topTime 1, 2, 3 in the order the server
                    // returned them.
                    var uids = 0
                    for (conversationItemEntity in topUserEntityList) {
                        uids++
                        if (conversationItemEntity.targetId == 0L && conversationItemEntity.getPeer_id() != 0L) {
                            // Entries with targetId 0 take peer_id, so they end up with an id
                            // unless both are 0.
                            conversationItemEntity.targetId = conversationItemEntity.getPeer_id()
                        }
                        conversationItemEntity.setTopTime(uids.toLong())
                        val gson = Gson()
                        // Gson returns null for null input, so an entry without a last message
                        // gets null lasMsgContent.
                        conversationItemEntity.lasMsgContent = gson.fromJson(conversationItemEntity.getLast_msg()?.getContent(), MessageContent::class.java)
                    }
                    // Newest updateTime first: with 200 and 100, o1=200 and o2=100 give -100<0, so
                    // 200 sorts ahead; the topTime values set above are left unchanged.
                    Collections.sort(
                        topUserEntityList
                    ) { o1: ConversationItemEntity, o2: ConversationItemEntity ->
                        if (o2.updateTime - o1.updateTime < 0) {
                            -1
                        } else if (o2.updateTime == o1.updateTime) {
                            0
                        } else {
                            1
                        }
                    }

                    val topList = ChatMessageConverter.buildRecentConversations(topUserEntityList)

                    // postValue can be called from any thread and delivers the value on the main
                    // thread.
                    topConversationListLiveData.postValue(topList)
                } else {
                    // placeholder item when the server returns no pinned list
                    val cancel = TextChatModel(ProfilePresenter.getInstance().uid.toString())
                    // The placeholder uses the current user's uid and conversationType 2.
                    cancel.conversationType = 2
                    list.add(0, cancel)
                    topConversationListLiveData.postValue(list)
                }

                // Checked even when the pinned list is missing, so a system conversation can still
                // be published.
                if (topListResponse.data?.systemConversation != null) {
                    val userEntityApiResponse = topListResponse.data?.systemConversation!!
                    if (userEntityApiResponse.targetId == 0L && userEntityApiResponse.getPeer_id() != 0L) {
                        userEntityApiResponse.targetId = userEntityApiResponse.getPeer_id()
                    }
                    val gson = Gson()
                    userEntityApiResponse.lasMsgContent = gson.fromJson(userEntityApiResponse.getLast_msg()?.getContent(), MessageContent::class.java)
                    val sysEntityList = ArrayList<ConversationItemEntity>()
                    sysEntityList.add(userEntityApiResponse)
                    // The same converter is used on a one-element list so the system row is built
                    // like the pinned ones.
                    val sysList: MutableList<BaseImChatModel?> = ChatMessageConverter.buildRecentConversations(sysEntityList)

                    // The list holds one entity, so its last element is the converted system
                    // conversation.
                    sysConversationLiveData.postValue(sysList[sysList.size - 1])
                } else {
                    // Posting null tells observers that there is no system conversation.
                    sysConversationLiveData.postValue(null)
                }
            } else {
                errorLiveData.postValue(topListResponse.error_msg)
            }
        }, { e: Throwable ->
            val error = e.message

            // messages containing latin letters are replaced by a generic network error
            val matcher = error?.let { Pattern.compile("(?i)[a-z]").matcher(it) }
            // For "timeout" the check finds "t" and the generic text is used, while a message with
            // no Latin letters is shown unchanged; when the exception has no message, both the
            // matcher and backInfo are null.
            val backInfo = if (matcher != null && matcher.find()) "网络异常" else error

            CommonToast.showShort(backInfo)
            // Unlike the postValue calls in the success path, setValue here must run on the main
            // thread.
            errorLiveData.setValue(backInfo)
        })
    }
}
