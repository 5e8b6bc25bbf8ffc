/*
 * Edits the signed-in user's profile: avatar, an album with an optional leading video slot, the
 * declaration text, nickname, birthday, height, income, education, job, location, relationship
 * state and labels. Loaded data arrives through view-model LiveData into showUserInfo, labelInit
 * and auditInit. Picker and text edits wait in the *Temp fields, nick and portrait until the
 * complete button copies them into the shared user model and asks the view model to save. Photos
 * are picked, compressed and uploaded one at a time into mStringList, and preview deletions
 * collect in delStringList. A video is checked for portrait orientation, compressed with FFmpeg
 * and uploaded through ImageUploadDataSource, and each state is pushed to the album adapter.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import app.log.IkLog
import com.garnevio.xiangyue.commoncomponent.api.useraction.JsonBean
import app.ui.dialog.DoubleButtonDialog as CommonTipDialog
import app.ui.dialog.UploadTipDialog as VideoUploadTipDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.layoutmanager.FlowLayoutManager
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.upload.ImageUploadDataSource
import app.user.profile.ProfilePresenter as GSUserSdk
import com.garnevio.xiangyue.commoncomponent.user.entity.GSAudit
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo
import com.garnevio.xiangyue.commoncomponent.user.entity.UserEvent
import app.view.click.ViewEvents as RxClicks
import com.garnevio.xiangyue.commoncomponent.utils.AssetJsonReader
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import com.garnevio.xiangyue.commoncomponent.utils.VideoInfoUtils
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.Lable
import com.garnevio.xiangyue.repository.source.api.UserVideo
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmbasecomponent.commontitlebarlib.CommonTitleBar
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_FAILED
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_PEND
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_RUNNING
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_SUCCESS
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFmpeg
import com.garnevio.xiangyue.rmbasecomponent.http.Status
import app.obbeto.engine.Failed as PIC_FAILED
import app.obbeto.engine.Success as PIC_SUCCESS
import com.garnevio.xiangyue.rmbasecomponent.obbeto.compressImg
import app.obbeto.engine.openAlbum as selectPictures
import app.obbeto.engine.selectMediaWithLimits as selectVideo
import app.obbeto.engine.takePhoto
import com.garnevio.xiangyue.rmbasecomponent.utils.EOSToast
import app.util.AppConfig as KVStore
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils
import app.util.StringUtils as StringUtil
import app.ext.showSafely as showAllowingStateLoss
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.collectIn
import com.garnevio.xiangyue.rmbasecomponent.utils.save
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.chat.model.MyLableList
import com.garnevio.xiangyue.rmusercomponent.view.dialog.UploadDialog
import app.user.ui.LabelAdapter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.koin.android.ext.android.inject
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * ARouter route for this page; the "is_need_check" extra reaches isNeedCheck only after
 * ARouter.inject runs at the start of initActivity.
 */
@Route(path = "/user/edit_userinfo_page")
class GSUserEditVMActivity : BaseMvvmActivity<GSUserEditVMViewModel>() {

    /**
     * Request codes for startActivityForResult; onActivityResult matches on them to decide how to
     * read the returned Intent.
     */
    companion object {
        const val REQUEST_PHOTO_PREVIEW = 10001
        const val REQUEST_VIDEO_CHECK = 10002
        const val REQUEST_VIDEO_UPLOAD = 1004
        const val REQUEST_VIDEO_PREVIEW = 1005
        const val REQUEST_LABEL_SETTING = 1006
        const val REQUEST_NICK_EDIT = 1007
    }

    /**
     * Filled from the router extra. For male users, false makes the complete button skip
     * hasInfoComp and hides the album hint, and it also decides whether the loaded avatar URL is
     * copied into portraitUrl.
     */
    @Autowired(name = "is_need_check")
    @JvmField
    var isNeedCheck = false

    /**
     * 0 means no relationship state was picked in this session; otherwise it holds the picker
     * index plus one, and onCompeleteClick writes it to profile.marriage.
     */
    private var emotionTemp = 0
    /**
     * Marks album, video and label edits, which have no *Temp field of their own; hasEdit counts
     * it so those edits still trigger a save or the unsaved-changes dialog.
     */
    private var isChange = false
    /**
     * When true, index 0 of mStringList is reserved for the video and photos start at 1;
     * removeVideoFromPics, isShowAlbumHint, the item click handler and setMyVideo all shift
     * indexes by this flag.
     */
    var isShowVideoUpload = false
    var mAlbumSelectedShowAdapter: AlbumSelectedShowAdapter? = null
    /**
     * Null until the first upload starts; true routes the uploaded URL to the avatar and false to
     * the album, and dealImg ignores a URL while it is still null.
     */
    var isHeadUpload: Boolean? = null
    /**
     * City picker, rebuilt by every showPickerView call; the custom title bar buttons act on
     * whichever instance is stored here.
     */
    var pvOptions: OptionsPickerView<Any>? = null

    /**
     * Time of the last accepted add-photo click, read and updated by isValidClick.
     */
    private var endTime = 0L

    /**
     * Set only by the complete flow so that a successful save, including the second save after a
     * photo deletion, closes the page.
     */
    private var isSaveFinishing = false
    private var lableAdapter: LabelAdapter? = null
    /**
     * Tells the shared pvCustomOptions listener which row it is serving; each row click sets it
     * before showing the picker.
     */
    var pvCheckState: PVCheckState? = null
    /**
     * Replaced with server labels by labelInit; the label-setting result clears and refills it in
     * place.
     */
    private var lableList: MutableList<Lable> = ArrayList()
    /**
     * URL or local path of the profile video, empty when there is none; dealVideoClick uses the
     * empty case to choose between picking and previewing.
     */
    private var videoPath = ""
    /**
     * Grey for rows still showing a placeholder; colorHaveValue below is used once a row holds a
     * real value.
     */
    private val colorDefaultValue = Color.parseColor("#999999")
    /**
     * Byte limit for the video, default 1024 * 1024 * 4 = 4194304; compressVideo and the tip
     * dialog divide it by 1024 twice, giving 4.0 MB and the label "4M".
     */
    private var videoMaxSize = KVStore.getInstance().get(KVStore.keys.videoMaxSize, 1024 * 1024 * 4L)
    private val colorHaveValue = Color.parseColor("#000000")

    /**
     * Loading dialog shown while saving; saveResult true or any errorMsg dismisses it.
     */
    private val dialog: ZuoBanLoadingDialog by lazy { ZuoBanLoadingDialog(this) }

    /**
     * Built lazily on the first tap of the birthday row.
     */
    private val pvCustomTime: TimePickerView by lazy { initCustomTimePicker() }

    /**
     * One picker shared by the height, income, education, emotion and work rows; its data is
     * swapped with setPicker before each show.
     */
    private val pvCustomOptions: OptionsPickerView<String> by lazy { initOptionsPicker() }

    /**
     * 41 entries, "150cm" through "190cm" inclusive, so picker index 0 maps to "150cm" and index
     * 40 to "190cm".
     */
    val statureList = (150..190).map {
        "${it}cm"
    }
    /**
     * Picker indexes map straight into these resource lists, so the stored value is the entry at
     * the chosen index (for emotionalList, the index plus one).
     */
    val salaryList: List<String> by lazy { resources.getStringArray(R.array.salaryList).toList() }
    val educationList: List<String> by lazy { resources.getStringArray(R.array.educationList).toList() }
    val emotionalList: List<String> by lazy { resources.getStringArray(R.array.emotionalList).toList() }
    val workList: List<String> by lazy { resources.getStringArray(R.array.workList).toList() }

    /**
     * Last declaration text of at most 40 characters; the text watcher restores it when input
     * grows past the limit.
     */
    private var signTemp = ""
    private var birthdayTemp = ""
    private var statureTemp = ""
    private var salaryTemp = ""
    private var locationTemp = ""
    private var educationTemp = ""
    private var workTemp = ""
    /**
     * Avatar URL taken from the loaded profile; hasInfoComp treats the avatar as present when
     * either this or portrait is non-empty.
     */
    var portraitUrl = ""
    /**
     * URL of an avatar uploaded in this session, empty until one succeeds; it is written to the
     * profile only when saving.
     */
    var portrait = ""
    /**
     * Nickname returned by the nickname editor; empty means unchanged.
     */
    var nick = ""
    /**
     * Photos as loaded, without the video slot; delicsToUserInfo blanks deleted entries here so
     * the remaining photos keep their original positions.
     */
    var initialStringList = ArrayList<String>()
    /**
     * Backing list of the album grid: the video slot first when isShowVideoUpload is set, then
     * photo URLs.
     */
    var mStringList = ArrayList<String>()
    /**
     * Photo-only copy of mStringList, rebuilt by removeVideoFromPics before previewing or saving.
     */
    var mStringListTemp = ArrayList<String>()
    /**
     * URLs removed through the photo preview; a non-empty list sends onCompeleteClick down the
     * delete-then-save path.
     */
    var delStringList = ArrayList<String>()
    /**
     * Audit status handed to the album adapter; auditInit replaces it when the user detail
     * arrives.
     */
    var audit = GSAudit()
    val uid = GSUserSdk.getInstance().uid
    /**
     * Uploads the compressed video; its uploadResult LiveData is observed in initActivity and
     * forwarded to mFileUploadListener.
     */
    private var imageUploadDataSource = ImageUploadDataSource()

    private val jumpService: SGJumpService by inject()

    // 主页视频上传结果
    private val mFileUploadListener = object : app.upload.UploadDialog.UploadDialogCallback {
        // Marks the adapter's video cell as failed so it stops counting as uploading.
        override fun onFailure() {
            EOSToast.showShort(getString(R.string.upload_fail))
            mAlbumSelectedShowAdapter?.setVideoState(VideoUploadState.UploadFail)
        }

        // A blank URL is treated as a failure. Otherwise the change is flagged, the URL goes to
        // viewModel.saveVideo, and the adapter shows the uploaded state.
        override fun onSuccess(url: String?) {
            if (url.isNullOrBlank()) {
                onFailure()
                return
            }
            IkLog.infoWithTag("tianfeng", "主页视频上传$url")
            isChange = true
            viewModel.saveVideo(url)
            mAlbumSelectedShowAdapter?.setVideoState(VideoUploadState.UploadSuccess(url))
        }
    }

    //省市区三级数据
    private var options1Items: List<JsonBean> = ArrayList()
    /**
     * options2Items[p] lists the city names of province p and options3Items[p][c] the areas of
     * city c; initJsonData fills them in step with options1Items so the three share indexes.
     */
    private val options2Items: ArrayList<ArrayList<String>> = ArrayList()
    private val options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()

    /**
     * One constant per row that shares pvCustomOptions.
     */
    enum class PVCheckState {
        STATURE,
        SALARY,
        EDUCATION,
        EMOTIONAL,
        WORK
    }

    override fun getLayoutId(): Int = R.layout.user_activity_edit

    override fun createViewModel(): Class<GSUserEditVMViewModel> = GSUserEditVMViewModel::class.java

    /**
     * Parses a JSON array element by element with Gson; null or malformed input ends in the catch,
     * which prints the trace and returns whatever was parsed before the error, so callers get a
     * partial or empty list instead of an exception.
     */
    fun parseData(result: String?): ArrayList<JsonBean> {
        val list = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                list.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Reads province.json from assets and flattens it into the three parallel picker lists; it
     * runs from subscribe and again from the location click when options1Items is still empty.
     */
    private fun initJsonData() {
        val JsonData = AssetJsonReader().read(this, "province.json")
        val jsonBean = parseData(JsonData)//用Gson 转成实体
        options1Items = jsonBean

        // Logs whether the asset read returned null.
        IkLog.infoWithTag("KK", "数据是否异常:${JsonData == null}")

        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList =
                ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）

            for (c in 0 until jsonBean[i].cityList.size) {//遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)//添加城市
                val cityAreaList =
                    ArrayList<String>()//该城市的所有地区列表
                cityAreaList.addAll(jsonBean[i].cityList[c].area)
                province_AreaList.add(cityAreaList)//添加该省所有地区数据
            }

            options2Items.add(cityList)

            options3Items.add(province_AreaList)
        }
    }

    /**
     * Builds a fresh city picker on each call. Only provinces and cities are handed to setPicker,
     * so the confirm handler gets usable province and city indexes; the stored location is
     * normally the city name.
     */
    private fun showPickerView() {

        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val opt1tx = if (options1Items.size > 0) options1Items[options1].pickerViewText else ""

            val opt2tx =
                if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2] else ""

            val opt3tx =
                if (options2Items.size > 0 && options3Items[options1].size > 0 && options3Items[options1][options2].size > 0) options3Items[options1][options2][options3] else ""

            // When the province entry is the same placeholder text showUserInfo shows for an empty
            // position, that text is stored; otherwise the city name is. Example: province 2, city
            // 0 gives options2Items[2][0].
            val location = if (opt1tx == "未知") {
                opt1tx
            } else {
                opt2tx
            }
            locationTemp = location

            user_location.findViewById<TextView>(R.id.tv_content).text = locationTemp
        })
            .setSubmitText("确认")
            .setCancelText("取消")
            .setSubmitColor(resources.getColor(R.color.color_ff4b65))
            .setCancelColor(resources.getColor(R.color.black))
            .setTitleBgColor(resources.getColor(R.color.white))
            .setSubCalSize(16)
            .setTitleSize(14)
            .setLayoutRes(
                R.layout.user_pickerview_custom_options
            ) { v ->
                initCityOptionsTitlebar(v)
            }
            .setContentTextSize(19)
            .setOutSideCancelable(false)
            .setLabels("", "", "")
            .setLineSpacingMultiplier(1.8f)//滚轮行间距
            .setDividerColor(0)
            .setTextColorCenter(resources.getColor(R.color.black))
            .setCyclic(false, false, false)
            .setSelectOptions(0, 0, 0)
            .isAlphaGradient(true)
            .build<Any>()

        // Only two levels are supplied, so the picker shows a province wheel and a city wheel.
        pvOptions?.setPicker(options1Items, options2Items)
        pvOptions?.show()
    }

    /**
     * The custom layout replaces the library's buttons: finish calls returnData, which fires the
     * select listener, then dismisses; cancel dismisses without updating anything.
     */
    private fun initCityOptionsTitlebar(v: View) {
        val tvTitle: TextView? = v.findViewById(R.id.tvTitle)
        tvTitle?.text = "选择城市"

        v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            pvOptions?.returnData()
            pvOptions?.dismiss()
        }

        v.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            pvOptions?.dismiss()
        }
    }

    /**
     * Same finish and cancel wiring as the city picker, but for the shared single-list picker.
     */
    private fun initOptionsTitlebar(v: View) {
        v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            pvCustomOptions.returnData()
            pvCustomOptions.dismiss()
        }
        v.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            pvCustomOptions.dismiss()
        }
    }

    /**
     * The listener reads pvCheckState at confirm time and uses options1 as an index into the list
     * that row passed to setPicker, storing the entry in the matching *Temp field and showing it
     * in the row.
     */
    private fun initOptionsPicker(): OptionsPickerView<String> =
        OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            when (pvCheckState) {
                PVCheckState.STATURE -> {
                    statureTemp = statureList[options1]
                    if (statureTemp.isNullOrBlank()) {
                        user_shengao.findViewById<TextView>(R.id.tv_content).text = getString(R.string.chose_your_height)
                        user_shengao.findViewById<TextView>(R.id.tv_content).setTextColor(colorDefaultValue)
                    } else {
                        user_shengao.findViewById<TextView>(R.id.tv_content).text = statureTemp
                        user_shengao.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
                    }
                }
                PVCheckState.SALARY -> {
                    salaryTemp = salaryList[options1]
                    if (salaryTemp.isNullOrBlank()) {
                        user_yueshouru.findViewById<TextView>(R.id.tv_content).text = getString(R.string.choose_your_income)
                        user_yueshouru.findViewById<TextView>(R.id.tv_content).setTextColor(colorDefaultValue)
                    } else {
                        user_yueshouru.findViewById<TextView>(R.id.tv_content).text = salaryTemp
                        user_yueshouru.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
                    }
                }
                PVCheckState.EDUCATION -> {
                    educationTemp = educationList[options1]
                    if (educationTemp.isNullOrBlank()) {
                        user_xueli.findViewById<TextView>(R.id.tv_content).text = getString(R.string.choose_your_education)
                        user_xueli.findViewById<TextView>(R.id.tv_content).setTextColor(colorDefaultValue)
                    } else {
                        user_xueli.findViewById<TextView>(R.id.tv_content).text = educationTemp
                        user_xueli.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
                    }
                }
                PVCheckState.WORK -> {
                    workTemp = workList[options1]
                    if (workTemp.isNullOrBlank()) {
                        user_work.findViewById<TextView>(R.id.tv_content).text = getString(R.string.choose_your_work)
                        user_work.findViewById<TextView>(R.id.tv_content).setTextColor(colorDefaultValue)
                    } else {
                        user_work.findViewById<TextView>(R.id.tv_content).text = workTemp
                        user_work.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
                    }
                }
                PVCheckState.EMOTIONAL -> {
                    val emotionTempStr = emotionalList[options1]
                    // Stored as index plus one so that 0 stays free for "not chosen"; picking the
                    // third entry (options1 = 2) gives emotionTemp 3, and showUserInfo reverses
                    // this with emotion - 1.
                    emotionTemp = options1 + 1
                    if (emotionTemp == 0) {
                        user_emotion.findViewById<TextView>(R.id.tv_content).text = getString(R.string.choose_your_emotion)
                        user_emotion.findViewById<TextView>(R.id.tv_content).setTextColor(colorDefaultValue)
                    } else {
                        user_emotion.findViewById<TextView>(R.id.tv_content).text = emotionTempStr
                        user_emotion.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
                    }
                }
                else -> {

                }
            }
        })
            .setSubmitText("确认")
            .setCancelText("取消")
            .setSubmitColor(resources.getColor(R.color.color_ff4b65))
            .setCancelColor(resources.getColor(R.color.black))
            .setTitleBgColor(resources.getColor(R.color.white))
            .setSubCalSize(16)
            .setTitleSize(14)
            .setLayoutRes(R.layout.user_pickerview_custom_options) { v ->
                initOptionsTitlebar(v)
            }
            .setContentTextSize(19)
            .setOutSideCancelable(false)
            .setLabels("", "", "")
            .setLineSpacingMultiplier(1.8f)
            .setDividerColor(0)
            .setTextColorCenter(resources.getColor(R.color.black))
            .setCyclic(false, false, false)
            .setSelectOptions(0, 0, 0)
            .isAlphaGradient(true)
            .build<String>()

    /**
     * Defaults to the date thirty years before today and allows 1900-01-01 up to the date eighteen
     * years before today. Calendar months are zero-based, so the month is turned into a 1-based
     * value and back with month - 1.
     */
    private fun initCustomTimePicker(): TimePickerView {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)
        // 默认选中30岁，可选范围1900年至18岁
        val selectedDate = Calendar.getInstance()
        selectedDate.set(year - 30, month - 1, day)
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(year - 18, month - 1, day)
        // On confirm the chosen date is formatted as yyyy-MM-dd into birthdayTemp and shown in the
        // row. setType enables only the year, month and day wheels.
        return TimePickerBuilder(this,
            OnTimeSelectListener { date, _ ->
                val pattern = SimpleDateFormat("yyyy-MM-dd")
                birthdayTemp = pattern.format(date)
                if (birthdayTemp.isNullOrBlank() || birthdayTemp == "0") {
                    user_age.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.choose_your_brithday)
                } else {
                    user_age.findViewById<TextView>(R.id.tv_content).text = birthdayTemp
                    user_age.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
                }

            })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.user_pickerview_custom_time) { v ->
                initPickerViewTitlebar(v)
            }
            .setContentTextSize(19)
            .isCyclic(true)
            .setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    false,
                    false,
                    false
                )
            )
            .setLabel(
                getString(R.string.year_label),
                getString(R.string.month_label),
                getString(R.string.day_label),
                getString(R.string.hour_label),
                getString(R.string.minute_label),
                getString(R.string.second_label)
            )
            .setLineSpacingMultiplier(2.6f)
            .setOutSideCancelable(false)
            .setTextColorCenter(resources.getColor(R.color.black))
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false)
            .setDividerColor(0)
            .isAlphaGradient(true)
            .build()
    }

    /**
     * Styles the CommonTitleBar in the time picker layout; confirm returns the selected date
     * through the select listener before dismissing, while cancel only dismisses.
     */
    private fun initPickerViewTitlebar(v: View) {
        val titleBar = v.findViewById<View>(R.id.titlebar_timepicker) as CommonTitleBar
        titleBar.centerText(getString(R.string.choose_your_brithday)).textColor(R.color.color_565656).textSize(14)
        val confirmView = titleBar.rightText(getString(R.string.dialog_confirm)).textColor(R.color.color_ff4b65)
            .textSize(16).size(80, 40).view() as TextView
        confirmView.gravity = Gravity.CENTER
        confirmView.setOnClickListener {
            pvCustomTime.returnData()
            pvCustomTime.dismiss()
        }
        val cancelView = titleBar.leftText(getString(R.string.dialog_cancel)).textColor(R.color.black)
            .textSize(16).size(80, 40).view() as TextView
        cancelView.gravity = Gravity.CENTER
        cancelView.setOnClickListener {
            pvCustomTime.dismiss()
        }
    }

    /**
     * ARouter.inject runs first so that isNeedCheck holds the router value before any code here
     * reads it.
     */
    override fun initActivity() {
        ARouter.getInstance().inject(this)
        RxClicks.clicks(iv_back).subscribe {
            onBackPressed()
        }
        RxClicks.clicks(scrollView).subscribe {
            KeyboardUtils.hideSoftInput(this)
        }
        user_nick.findViewById<TextView>(R.id.tv_title).text = getString(R.string.nickname)
        user_nick.findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
        user_age.findViewById<TextView>(R.id.tv_title).text = getString(R.string.birthday)
        user_shengao.findViewById<TextView>(R.id.tv_title).text = getString(R.string.height)
        user_yueshouru.findViewById<TextView>(R.id.tv_title).text = getString(R.string.monthly_income)
        user_xueli.findViewById<TextView>(R.id.tv_title).text = getString(R.string.education)
        user_work.findViewById<TextView>(R.id.tv_title).text = getString(R.string.occupation)
        user_location.findViewById<TextView>(R.id.tv_title).text = getString(R.string.location)
        user_emotion.findViewById<TextView>(R.id.tv_title).text = getString(R.string.emotional_state)
        // Male and female users get different backgrounds, icons and text colours on the three
        // task tips.
        if (GSUserSdk.getInstance().isMale) {
            cl_photo_task_tip.background = resources.getDrawable(R.drawable.bg_task_tip_male)
            cl_album_task_tip.background = resources.getDrawable(R.drawable.bg_task_tip_male)
            cl_edit_task_tip.background = resources.getDrawable(R.drawable.bg_task_tip_male)
            iv_photo_task_tip.setImageDrawable(getDrawable(R.drawable.icon_sign_jinbi))
            iv_album_task_tip.setImageDrawable(getDrawable(R.drawable.icon_sign_jinbi))
            iv_edit_task_tip.setImageDrawable(getDrawable(R.drawable.icon_sign_jinbi))
            tv_photo_task_tip.setTextColor(Color.parseColor("#FF5C00"))
            tv_photo_task_tip_num.setTextColor(Color.parseColor("#FF5C00"))
            tv_album_task_tip.setTextColor(Color.parseColor("#FF5C00"))
            tv_album_task_tip_num.setTextColor(Color.parseColor("#FF5C00"))
            tv_edit_task_tip.setTextColor(Color.parseColor("#FF5C00"))
            tv_edit_task_tip_num.setTextColor(Color.parseColor("#FF5C00"))
        } else {
            cl_photo_task_tip.background = resources.getDrawable(R.drawable.bg_task_tip_female)
            cl_album_task_tip.background = resources.getDrawable(R.drawable.bg_task_tip_female)
            cl_edit_task_tip.background = resources.getDrawable(R.drawable.bg_task_tip_female)
            iv_photo_task_tip.setImageDrawable(getDrawable(R.drawable.icon_crystal_small))
            iv_album_task_tip.setImageDrawable(getDrawable(R.drawable.icon_crystal_small))
            iv_edit_task_tip.setImageDrawable(getDrawable(R.drawable.icon_crystal_small))
            tv_photo_task_tip.setTextColor(Color.parseColor("#7E40DD"))
            tv_photo_task_tip_num.setTextColor(Color.parseColor("#7E40DD"))
            tv_album_task_tip.setTextColor(Color.parseColor("#7E40DD"))
            tv_album_task_tip_num.setTextColor(Color.parseColor("#7E40DD"))
            tv_edit_task_tip.setTextColor(Color.parseColor("#7E40DD"))
            tv_edit_task_tip_num.setTextColor(Color.parseColor("#7E40DD"))
        }
        // Saving is refused while the adapter reports a video upload in progress, so the profile
        // is not saved without the video.
        RxClicks.clicks(tv_complete).subscribe {
            IkLog.infoWithTag("GSUserEditVMActivity Complete", "click begin")
            if (mAlbumSelectedShowAdapter?.isVideoUploading() == true) {
                IkLog.infoWithTag("GSUserEditVMActivity Complete", "VideoCompressUploadRunning return")
                EOSToast.showShort(getString(R.string.wait_video_upload))
            } else {
                onCompeleteClick()
            }
        }

        // Avatar tap: the flag routes the uploaded URL to the avatar, and the argument caps the
        // selection at one image.
        RxClicks.clicks(portraitView).subscribe {
            KeyboardUtils.hideSoftInput(this)
            isHeadUpload = true
            upload(1)
        }
        // Past 40 characters the previous text is restored and the cursor moved to the end; that
        // setText fires this watcher again with at most 40 characters, which takes the else
        // branch, so signTemp always holds the latest accepted text.
        RxClicks.textChanges(et_jiaoyouxuanyan_content).subscribe {
            if (it.length > 40) {
                EOSToast.showShort(getString(R.string.more_words))
                et_jiaoyouxuanyan_content.setText(signTemp)
                et_jiaoyouxuanyan_content.setSelection(et_jiaoyouxuanyan_content.text.length)
            } else {
                signTemp = it.toString()
                tv_max_count.text = if (it.length > 40) "40/40" else "${it.length}/40"
            }
        }
        // Returns true only for Enter key events, consuming them; an IME action with a null event
        // is not consumed.
        et_jiaoyouxuanyan_content.setOnEditorActionListener { _, _, event ->
            event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
        // The new nickname comes back in onActivityResult under REQUEST_NICK_EDIT.
        RxClicks.clicks(user_nick).subscribe {
            startActivityForResult(Intent(this, GSUserNameEditVMActivity::class.java), REQUEST_NICK_EDIT)
        }
        RxClicks.clicks(user_age).subscribe {
            KeyboardUtils.hideSoftInput(this)
            pvCustomTime.show()
        }
        // Each option row sets pvCheckState, the title and the data before show; the listener
        // reads pvCheckState at confirm time, so all three must be set here.
        RxClicks.clicks(user_shengao).subscribe {
            KeyboardUtils.hideSoftInput(this)
            pvCheckState = PVCheckState.STATURE
            pvCustomOptions.setTitleText(getString(R.string.chose_your_height))
            pvCustomOptions.setPicker(statureList)
            pvCustomOptions.show()
        }
        RxClicks.clicks(user_yueshouru).subscribe {
            KeyboardUtils.hideSoftInput(this)
            pvCheckState = PVCheckState.SALARY
            pvCustomOptions.setTitleText(getString(R.string.choose_your_income))
            pvCustomOptions.setPicker(salaryList)
            pvCustomOptions.show()
        }
        RxClicks.clicks(user_xueli).subscribe {
            KeyboardUtils.hideSoftInput(this)
            pvCheckState = PVCheckState.EDUCATION
            pvCustomOptions.setTitleText(getString(R.string.choose_your_education))
            pvCustomOptions.setPicker(educationList)
            pvCustomOptions.show()
        }
        RxClicks.clicks(user_emotion).subscribe {
            KeyboardUtils.hideSoftInput(this)
            pvCheckState = PVCheckState.EMOTIONAL
            pvCustomOptions.setTitleText(getString(R.string.choose_your_emotion))
            pvCustomOptions.setPicker(emotionalList)
            pvCustomOptions.show()
        }
        RxClicks.clicks(user_work).subscribe {
            KeyboardUtils.hideSoftInput(this)
            pvCheckState = PVCheckState.WORK
            pvCustomOptions.setTitleText(getString(R.string.choose_your_work))
            pvCustomOptions.setPicker(workList)
            pvCustomOptions.show()
        }
        // initJsonData runs on the click thread before the Rx chain; the Flowable only posts
        // showPickerView to the main thread once the chain delivers.
        RxClicks.clicks(user_location).subscribe {
            KeyboardUtils.hideSoftInput(this)
            if (options1Items.isEmpty()) {
                IkLog.infoWithTag("KK", "重新加载省市区数据")
                initJsonData()
                Flowable.just(Unit)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        showPickerView()
                    }
            } else {
                IkLog.infoWithTag("KK", "不用重新加载省市区数据")
                showPickerView()
            }
        }
        // A non-null SUCCESS result passes its URL to onSuccess; a null result or any other status
        // counts as a failure.
        imageUploadDataSource.uploadResult.observe(this, Observer {
            if (it != null && it.status == Status.SUCCESS) {
                mFileUploadListener.onSuccess(it.data)
            } else {
                mFileUploadListener.onFailure()
            }
        })

        // Gender chooses the fifth constructor argument; the grid is always backed by mStringList.
        mAlbumSelectedShowAdapter = if (GSUserSdk.getInstance().isMale) {
            AlbumSelectedShowAdapter(this, mStringList, audit, 6, 1, isShowVideoUpload)
        } else {
            AlbumSelectedShowAdapter(this, mStringList, audit, 6, 2, isShowVideoUpload)
        }
        rv_my_album.layoutManager = GridLayoutManager(this, 3)
        rv_my_album.setHasFixedSize(true)
        rv_my_album.adapter = mAlbumSelectedShowAdapter

        // Position 0 opens the video flow when the slot exists. A position equal to
        // mStringList.size is the add cell after the last item. Any other position previews
        // photos.
        mAlbumSelectedShowAdapter?.setOnItemClickListener(object : AlbumSelectedShowAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                KeyboardUtils.hideSoftInput(this@GSUserEditVMActivity)

                if (position == 0 && isShowVideoUpload) {
                    dealVideoClick()
                } else if (mStringList.size == position) {
                    isHeadUpload = false
                    if (isValidClick()) {
                        // Requests up to 5 minus (size - 1) images. Example: video slot plus 3
                        // photos gives size 4 and a limit of 2; no slot and 3 photos gives size 3
                        // and a limit of 3; an empty list allows 5.
                        upload(5 - ((mStringList.size - 1).takeIf { it >= 0 } ?: 0))
                    }
                } else {
                    // The preview gets the photo-only list, so the grid position is shifted down
                    // by one when the video slot occupies index 0.
                    removeVideoFromPics()
                    val index = if (isShowVideoUpload) position - 1 else position
                    jumpService.toPhotoList(
                        this@GSUserEditVMActivity,
                        PhotoListParams(true, true, index, REQUEST_PHOTO_PREVIEW, 0, mStringListTemp)
                    )
                }
            }
        })

        // Labels flow across rows; tapping any label opens the label settings screen with the
        // whole current list, and the edited list returns under REQUEST_LABEL_SETTING.
        val manager = FlowLayoutManager()
        rv_my_label.layoutManager = manager
        lableAdapter = LabelAdapter(this, lableList, 1)
        rv_my_label.adapter = lableAdapter
        lableAdapter?.onItemClickListener = object : LabelAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val mlSetting =
                    Intent(this@GSUserEditVMActivity, GSLabelSettingActivtiy::class.java)
                mlSetting.putExtra("myLable", MyLableList(lableList))
                this@GSUserEditVMActivity.startActivityForResult(mlSetting, REQUEST_LABEL_SETTING)
            }
        }

    }

    /**
     * Accepts at most one click per 1000 ms, measured from the last accepted click. Since endTime
     * starts at 0 the first click passes; after a click at time T, T+500 is rejected and T+1200
     * passes.
     */
    private fun isValidClick() = System.currentTimeMillis().let {
        if (it - endTime > 1000) {
            endTime = it
            true
        } else {
            false
        }
    }

    /**
     * Starts the task-tip and user-info loads and registers the observers; the userInfo observer
     * is registered before fetchUserInfo is called.
     */
    override fun subscribe() {
        viewModel.loadTaskTips()
        viewModel.loadEditTaskTips()
        // Each task tip is shown with its name and "+num" when data exists and hidden when the
        // value is null.
        viewModel.photoTaskTip.observe(this, Observer {
            if (it != null) {
                cl_photo_task_tip.visibility = View.VISIBLE
                tv_photo_task_tip.text = it.name
                tv_photo_task_tip_num.text = "+${it.num}"
            } else {
                cl_photo_task_tip.visibility = View.GONE
            }
        })
        viewModel.albumTaskTip.observe(this, Observer {
            if (it != null) {
                cl_album_task_tip.visibility = View.VISIBLE
                tv_album_task_tip.text = it.name
                tv_album_task_tip_num.text = "+${it.num}"
            } else {
                cl_album_task_tip.visibility = View.GONE
            }
        })
        viewModel.editTaskTip.observe(this, Observer {
            if (it != null) {
                cl_edit_task_tip.visibility = View.VISIBLE
                tv_edit_task_tip.text = it.name
                tv_edit_task_tip_num.text = "+${it.num}"
            } else {
                cl_edit_task_tip.visibility = View.GONE
            }
        })
        viewModel.userInfo.observe(this, Observer {
            showUserInfo(it)
        })
        viewModel.fetchUserInfo()
        // Fills labels and audit state. For males with an incomplete profile (see isDataCommit)
        // the hint is shown; nothing here hides it again.
        viewModel.userDetail.observe(this, Observer {
            labelInit(it)
            auditInit(it)
            if (GSUserSdk.getInstance().isMale && !isDataCommit(it)) {
                tv_tip.visibility = View.VISIBLE
                tv_tip.text = getString(R.string.improve_information_2)
            }
        })
        // For a female user whose uid is not yet in the comma-separated femaleSubmitUids value,
        // the uid and a comma are appended and an event is posted once. Example: "12,34," with uid
        // 56 becomes "12,34,56,". A save started by the complete button then waits 500 ms and
        // closes the page.
        viewModel.saveResult.observe(this, Observer {
            if (it) {
                EOSToast.showShort(getString(R.string.updata_success))
                val submitUids = KVStore.getInstance().get(KVStore.keys.femaleSubmitUids, "")
                val selfUid = GSUserSdk.getInstance().uid.toString()
                if (!submitUids.split(",").contains(selfUid) && !GSUserSdk.getInstance().isMale) {
                    KVStore.getInstance().save(KVStore.keys.femaleSubmitUids, value = "$submitUids$selfUid,")
                    EventBus.getDefault().post(UserEvent("female_submit_info", ""))
                }
                dialog.dismiss()
                if (isSaveFinishing) {
                    Thread.sleep(500L)
                    onPageFinish()
                    finish()
                }
            }
        })
        // After the server deletes photos, the model is rebuilt from the current edits and the
        // photo-only list (which includes new uploads) and saved again; isSaveFinishing, already
        // set by the complete flow, makes that second save close the page.
        viewModel.deleteResult.observe(this, Observer {
            if (it) {
                val gsUserInfo = GSUserSdk.getInstance().userModel
                stayUserEdit(gsUserInfo)
                addPicsToUserInfo(gsUserInfo)
                IkLog.infoWithTag("删除相册", gsUserInfo.toString())
                viewModel.saveUserInfo(gsUserInfo)
            }
        })
        // Any error closes the loading dialog so the user can retry, then shows the message.
        viewModel.errorMsg.observe(this, Observer {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            EOSToast.showShort(it)
        })
        // The video is only fetched and observed when the album has a video slot.
        if (isShowVideoUpload) {
            viewModel.fetchMyVideo()
            viewModel.myVideo.observe(this, Observer {
                initMyVideo(it)
            })
        }
        // A non-empty URL is placed in the video slot; an empty one only shows the failure toast.
        viewModel.videoUrl.observe(this, Observer {
            if (!StringUtil.isEmpty(it)) {
                EOSToast.showShort(getString(R.string.upload_success))
                setMyVideo(it)
            } else {
                EOSToast.showShort(getString(R.string.upload_fail))
            }
        })
        // Loads the region data up front so the location picker usually opens without reloading;
        // the following Flowable subscribes with an empty consumer.
        initJsonData()
        Flowable.just(Unit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
    }

    /**
     * Reads as (male and not isNeedCheck) or the profile is complete: those males skip the
     * completeness check, and everyone else needs hasInfoComp to return false. With nothing edited
     * it only closes the page. Otherwise non-blank edits are copied into the shared model, and it
     * is either saved or first sent with deleted photos blanked.
     */
    private fun onCompeleteClick() {
        val gsUserInfo = GSUserSdk.getInstance().userModel
        if (GSUserSdk.getInstance().isMale && !isNeedCheck || !hasInfoComp()) {
            if (!hasEdit(gsUserInfo)) {
                IkLog.infoWithTag("GSUserEditVMActivity Complete", "hasEdit return")
                EOSToast.showShort(getString(R.string.data_not_update))
                onPageFinish()
                finish()
                return
            }
            // The declaration is written whenever it differs, including when it was cleared,
            // unlike the picker fields, which are written only when set.
            if (gsUserInfo.profile?.sign != signTemp) {
                gsUserInfo.profile?.sign = signTemp
            }
            if (!birthdayTemp.isNullOrBlank()) {
                gsUserInfo.profile?.birthday = birthdayTemp
            }
            if (!statureTemp.isNullOrBlank()) {
                gsUserInfo.profile?.stature = statureTemp
            }
            if (!salaryTemp.isNullOrBlank()) {
                gsUserInfo.profile?.salary = salaryTemp
            }
            if (!educationTemp.isNullOrBlank()) {
                gsUserInfo.profile?.education = educationTemp
            }
            if (!locationTemp.isNullOrBlank()) {
                gsUserInfo.profile?.position = locationTemp
            }
            if (!workTemp.isNullOrBlank()) {
                gsUserInfo.profile?.job = workTemp
            }
            if (emotionTemp != 0) {
                gsUserInfo.profile?.marriage = emotionTemp
            }
            // The avatar is replaced only when a new one was uploaded in this session.
            if (gsUserInfo.profile?.portrait != portrait) {
                if (!portrait.isNullOrEmpty()) {
                    gsUserInfo.profile?.portrait = portrait
                }
            }
            if (gsUserInfo.profile?.nick != nick) {
                if (!nick.isNullOrEmpty()) {
                    gsUserInfo.profile?.nick = nick
                }
            }
            // Set before saving so the saveResult observer closes the page once the save succeeds.
            isSaveFinishing = true
            dialog.show()
            // Without deletions the photo list is mStringListTemp, with new uploads included. With
            // deletions, the original list with blanks is sent first. Example: initial [a, b, c]
            // with b deleted is sent as [a, "", c] with flag 1, and after deleteResult the model
            // is saved again with the current photos [a, c] plus new uploads.
            if (delStringList.isEmpty()) {
                addPicsToUserInfo(gsUserInfo)
                IkLog.infoWithTag("GSUserEditVMActivity Complete", "only save $gsUserInfo")
                viewModel.saveUserInfo(gsUserInfo)
            } else {
                delicsToUserInfo(gsUserInfo)
                IkLog.infoWithTag("GSUserEditVMActivity Complete", "delete and save $gsUserInfo")
                viewModel.saveUserInfo(gsUserInfo, 1)
            }
            return
        }
        IkLog.infoWithTag("GSUserEditVMActivity Complete", "hasInfoComp return")
    }

    /**
     * Rebuilds the photo-only copy from mStringList, dropping index 0 when the video slot is on.
     * Example: [video, a, b] becomes [a, b].
     */
    private fun removeVideoFromPics() {
        mStringListTemp.apply {
            clear()
            addAll(mStringList)
            if (isShowVideoUpload) {
                removeAt(0)
            }
        }
    }

    /**
     * Males with isNeedCheck false never see the hint. Otherwise it shows while the album has
     * fewer than three photos; the threshold is 4 with the video slot because that slot also
     * counts in mStringList. hasInfoComp reads this visibility as its album check.
     */
    private fun isShowAlbumHint() {
        if (GSUserSdk.getInstance().isMale && !isNeedCheck) {
            tv_my_album_hint.visibility = View.GONE
            return
        }

        val maxPhotoCount = if (isShowVideoUpload) {
            4
        } else {
            3
        }
        tv_my_album_hint.visibility = if (mStringList.size < maxPhotoCount) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Truncates toward zero to at most two decimals and drops trailing zeros, so 4.0 becomes "4"
     * and 2.999 becomes "2.99".
     */
    fun formatIntegral(number: Double): String {
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.DOWN
        df.maximumFractionDigits = 2
        return df.format(number)
    }

    /**
     * Copies the same pending edits as onCompeleteClick, except avatar and nickname, into the
     * model before the save that follows a photo deletion.
     */
    private fun stayUserEdit(gsUserInfo: GSUserInfo?) {
        if (gsUserInfo?.profile?.sign != signTemp) {
            gsUserInfo?.profile?.sign = signTemp
        }
        if (!birthdayTemp.isNullOrBlank()) {
            gsUserInfo?.profile?.birthday = birthdayTemp
        }
        if (!statureTemp.isNullOrBlank()) {
            gsUserInfo?.profile?.stature = statureTemp
        }
        if (!salaryTemp.isNullOrBlank()) {
            gsUserInfo?.profile?.salary = salaryTemp
        }
        if (!educationTemp.isNullOrBlank()) {
            gsUserInfo?.profile?.education = educationTemp
        }
        if (!workTemp.isNullOrBlank()) {
            gsUserInfo?.profile?.job = workTemp
        }
        if (!locationTemp.isNullOrBlank()) {
            gsUserInfo?.profile?.position = locationTemp
        }
        if (emotionTemp != 0) {
            gsUserInfo?.profile?.marriage = emotionTemp
        }
    }

    /**
     * A null label list keeps the current labels. Otherwise a new list replaces lableList and is
     * handed to the adapter, so the in-place edits made in onActivityResult reach the adapter too.
     */
    private fun labelInit(gsUserInfo: GSUserInfo) {
        if (gsUserInfo.label != null) {
            lableList = gsUserInfo.label.map {
                Lable(it.id, it.name)
            }.toMutableList()
            lableAdapter?.labels = lableList
        }
        lableAdapter?.notifyDataSetChanged()
    }

    /**
     * Reuses or creates the profile photo list and fills it with the photo-only copy of the album,
     * so it matches what the grid shows.
     */
    private fun addPicsToUserInfo(gsUserInfo: GSUserInfo?) {
        removeVideoFromPics()
        if (gsUserInfo?.profile?.photo != null) {
            gsUserInfo.profile?.photo?.clear()
        } else {
            gsUserInfo?.profile?.photo = ArrayList()
        }
        gsUserInfo?.profile?.photo?.addAll(mStringListTemp)
    }

    /**
     * Blanks every occurrence of each deleted URL in initialStringList, which keeps the surviving
     * photos at their original indexes; the blanks stay in initialStringList afterwards.
     */
    private fun delicsToUserInfo(gsUserInfo: GSUserInfo?) {
        if (gsUserInfo?.profile?.photo != null) {
            gsUserInfo.profile?.photo?.clear()
        } else {
            gsUserInfo?.profile?.photo = ArrayList()
        }
        // 已删除的照片在原始列表中置空
        for (delUrl in delStringList) {
            initialStringList.forEachIndexed { index, url ->
                if (delUrl == url) {
                    initialStringList[index] = ""
                }
            }
        }
        gsUserInfo?.profile?.photo?.addAll(initialStringList)
    }

    /**
     * True when any field differs from the loaded model: the declaration text, any picker value
     * set, an emotion chosen, isChange set, or a nickname or avatar obtained. A null model
     * compares the declaration against an empty string. Both the complete button and back
     * navigation use it.
     */
    private fun hasEdit(info: GSUserInfo?): Boolean {
        val essay = info?.profile?.sign ?: ""
        return !(essay == signTemp
                && birthdayTemp.isNullOrBlank()
                && statureTemp.isNullOrBlank()
                && salaryTemp.isNullOrBlank()
                && educationTemp.isNullOrBlank()
                && locationTemp.isNullOrBlank()
                && workTemp.isEmpty()
                && emotionTemp == 0
                && !isChange
                && nick.isNullOrBlank()
                && portrait.isNullOrBlank())
    }

    /**
     * Returns true when something is missing, after a toast for the first gap in this order:
     * avatar, declaration, album, profile rows, labels. It returns false only when everything is
     * filled. It reads the rows' visible text, so loaded values count, while rows showing only a
     * hint have empty text and count as missing.
     */
    private fun hasInfoComp(): Boolean {
        // 头像检测
        if (portrait.isEmpty() && portraitUrl.isEmpty()) {
            EOSToast.showShort(getString(R.string.improve_avatar))
            return true
        }

        // 交友宣言检测
        val str = et_jiaoyouxuanyan_content.text
        if (str.isNullOrEmpty()) {
            EOSToast.showShort(getString(R.string.improve_declaration))
            return true
        }

        // 相册检测
        if (tv_my_album_hint.visibility == View.VISIBLE) {
            EOSToast.showShort(getString(R.string.improve_album))
            return true
        }

        // 个人资料检测
        val ageStr = user_age.findViewById<TextView>(R.id.tv_content).text
        val statureStr = user_shengao.findViewById<TextView>(R.id.tv_content).text
        val salaryStr = user_yueshouru.findViewById<TextView>(R.id.tv_content).text
        val educationStr = user_xueli.findViewById<TextView>(R.id.tv_content).text
        val workStr = user_work.findViewById<TextView>(R.id.tv_content).text
        val emotionStr = user_emotion.findViewById<TextView>(R.id.tv_content).text
        if (!ageStr.isNullOrBlank()
            && !statureStr.isNullOrBlank()
            && !salaryStr.isNullOrBlank()
            && !educationStr.isNullOrBlank()
            && !workStr.isNullOrEmpty()
            && !emotionStr.isNullOrEmpty()
        ) {
            // 个人标签检测
            if (lableList.isEmpty()) {
                EOSToast.showShort(getString(R.string.improve_personal_label))
                return true
            }
            return false
        } else {
            EOSToast.showShort(getString(R.string.improve_personal_data))
            return true
        }
    }

    /**
     * A null value is ignored. Male users get portraitUrl only when isNeedCheck is set. The album
     * is rebuilt with the current videoPath in the slot followed by non-blank photos, which are
     * also copied to initialStringList, so blank entries from the server are dropped.
     */
    private fun showUserInfo(gSUser: GSUser.Info?) {
        if (gSUser == null) return

        if (GSUserSdk.getInstance().isMale) {
            if (isNeedCheck) {
                portraitUrl = gSUser.url
            }
            portraitView.loadNoplaceHolder(gSUser.url, 1)
        } else {
            portraitUrl = gSUser.url
            portraitView.loadNoplaceHolder(gSUser.url, 2)
        }

        mStringList.clear()
        initialStringList.clear()
        if (isShowVideoUpload) {
            mStringList.add(videoPath)
        }
        gSUser.photo?.forEach {
            if (!it.isNullOrBlank()) {
                mStringList.add(it)
                initialStringList.add(it)
            }
        }
        isShowAlbumHint()
        mAlbumSelectedShowAdapter?.notifyDataSetChanged()
        if (gSUser.signature.isNullOrBlank()) {
            et_jiaoyouxuanyan_content.setText("")
        } else {
            et_jiaoyouxuanyan_content.setText(gSUser.signature)
        }

        if (gSUser.name.isNullOrBlank()) {
            user_nick.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.nikename_please)
        } else {
            user_nick.findViewById<TextView>(R.id.tv_content).text = gSUser.name
            user_nick.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        }
        if (!gSUser.birthday.isNullOrBlank() && "0" != gSUser.birthday) {
            user_age.findViewById<TextView>(R.id.tv_content).text = gSUser.birthday
            user_age.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        } else {
            user_age.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.choose_your_brithday)
        }
        if (gSUser.height.isNullOrBlank()) {
            user_shengao.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.chose_your_height)
        } else {
            user_shengao.findViewById<TextView>(R.id.tv_content).text = gSUser.height
            user_shengao.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        }
        if (gSUser.monthlyIncome.isNullOrBlank()) {
            user_yueshouru.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.choose_your_income)
        } else {
            user_yueshouru.findViewById<TextView>(R.id.tv_content).text = gSUser.monthlyIncome
            user_yueshouru.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        }
        if (gSUser.education.isNullOrBlank()) {
            user_xueli.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.choose_your_education)
        } else {
            user_xueli.findViewById<TextView>(R.id.tv_content).text = gSUser.education
            user_xueli.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        }
        // The location row always uses the value colour; an empty position shows the placeholder
        // text that showPickerView checks for.
        user_location.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        if (gSUser.position.isNullOrBlank()) {
            user_location.findViewById<TextView>(R.id.tv_content).text = "未知"
        } else {
            user_location.findViewById<TextView>(R.id.tv_content).text = gSUser.position
        }
        if (gSUser.work.isNullOrEmpty()) {
            user_work.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.choose_your_work)
        } else {
            user_work.findViewById<TextView>(R.id.tv_content).text = gSUser.work
            user_work.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        }
        // 0 means unset and shows the hint.
        if (gSUser.emotion == 0) {
            user_emotion.findViewById<TextView>(R.id.tv_content).hint = getString(R.string.choose_your_emotion)
        } else {
            // Emotion is in 1..emotionalList.size, matching the options1 + 1 encoding used by the
            // picker; an out-of-range value shows no text.
            user_emotion.findViewById<TextView>(R.id.tv_content).text = emotionalList.getOrNull(gSUser.emotion - 1)
            user_emotion.findViewById<TextView>(R.id.tv_content).setTextColor(colorHaveValue)
        }
    }

    /**
     * Unsaved edits or a running video upload bring up a confirmation dialog; only its confirm
     * button leaves the page, while cancel keeps the user here.
     */
    override fun onBackPressed() {
        val gsUserInfo = GSUserSdk.getInstance().userModel
        if (hasEdit(gsUserInfo) || mAlbumSelectedShowAdapter?.isVideoUploading() == true) {
            val string = getString(R.string.not_save_tip)
            CommonTipDialog.show(
                this,
                content = string,
                cancelText = getString(R.string.dialog_cancel),
                onCancel = {
                },
                confirmText = getString(R.string.dialog_confirm),
                onConfirm = {
                    it.dismiss()
                    super.onBackPressed()
                }
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * With no photo audit list, six zero entries are created. Otherwise each non-empty profile
     * photo URL is mapped to the audit value at the same index, so the adapter can look up audit
     * state by URL. Male users without an avatar get cl_audit hidden and stop before
     * refreshAuditportrait.
     */
    private fun auditInit(gsUserInfo: GSUserInfo) {
        audit = gsUserInfo.audit_status
        if (gsUserInfo.audit_status?.photo == null) {
            audit.photo = ArrayList()
            for (index in 0..5) {
                audit.photo.add(0)
            }
        } else {
            for ((index, s) in gsUserInfo.profile?.photo?.withIndex()!!) {
                if (!s.isNullOrEmpty()) {
                    audit.photosAudit[s] = gsUserInfo.audit_status.photo[index]
                }
            }
        }
        mAlbumSelectedShowAdapter?.setAudit(audit)
        mAlbumSelectedShowAdapter?.notifyDataSetChanged()
        if (GSUserSdk.getInstance().isMale) {
            if (gsUserInfo.profile?.portrait.isNullOrEmpty()) {
                cl_audit.visibility = View.GONE
                return
            }
        }
        refreshAuditportrait(gsUserInfo)
    }

    /**
     * cl_audit is shown only when audit.portrait is 1 and either the user is male or
     * is_id_card_cert is neither 1 nor 4; every other combination hides it.
     */
    private fun refreshAuditportrait(gsUserInfo: GSUserInfo) {
        val isIdCardCert = gsUserInfo.cert_info.is_id_card_cert
        if ((isIdCardCert != 1 && isIdCardCert != 4) || GSUserSdk.getInstance().isMale) {
            if (audit.portrait == 1) {
                cl_audit.visibility = View.VISIBLE
            } else {
                cl_audit.visibility = View.GONE
            }
        } else {
            cl_audit.visibility = View.GONE
        }
    }

    /**
     * Only a result code of 1 with a non-empty path continues to upload; any other result is
     * dropped without a message.
     */
    private fun compressImage(file: File) {
        compressImg(lifecycleScope, file, 1024) { path, code ->
            if (code == 1 && !path.isNullOrEmpty()) {
                dealImg(path)
            }
        }
    }

    /**
     * The target size is videoMaxSize converted to MB, 4.0 for the default. Pending puts the local
     * path in the slot, running reports progress, and failure clears the slot after a toast.
     * Success starts the upload and marks the cell Uploading, which overrides the compressed state
     * set just before it; the upload result returns through mFileUploadListener.
     */
    private fun compressVideo(input: String) {
        FFmpeg.compressVideo(this, input, videoMaxSize / 1024 / 1024.0f)
            .start(input)
            .collectIn(this) { state ->
                when (state) {
                    is FFM_SUCCESS -> {
                        imageUploadDataSource.uploadVideo(state.path)
                        mAlbumSelectedShowAdapter?.setVideoState(VideoUploadState.from(state))
                        mAlbumSelectedShowAdapter?.setVideoState(VideoUploadState.Uploading)
                    }
                    is FFM_FAILED -> {
                        EOSToast.showShort(getString(R.string.upload_fail_retry))
                        deleteMyVideo()
                        mAlbumSelectedShowAdapter?.setVideoState(VideoUploadState.from(state))
                    }
                    is FFM_RUNNING -> {
                        mAlbumSelectedShowAdapter?.setVideoState(VideoUploadState.from(state))
                    }
                    is FFM_PEND -> {
                        mAlbumSelectedShowAdapter?.setVideoState(VideoUploadState.from(state))
                        setMyVideo(input)
                    }
                }
            }
    }

    /**
     * Uploads one compressed image through a dialog. An avatar is shown at once but stored only in
     * portrait until save; an album photo is appended to mStringList and flags the change. A blank
     * URL is reported as a failure.
     */
    private fun dealImg(path: String) {
        app.upload.UploadDialog.newInstance(path, 2)
            .setCallback(object : app.upload.UploadDialog.UploadDialogCallback {
                override fun onSuccess(url: String?) {
                    if (url.isNullOrBlank()) {
                        onFailure()
                        return
                    }
                    IkLog.info("File upload url:$url")

                    isHeadUpload?.apply {
                        if (this) {
                            // 头像先展示，保存资料时再提交
                            if (GSUserSdk.getInstance().isMale) {
                                portraitView.loadNoplaceHolder(url, 1)
                            } else {
                                portraitView.loadNoplaceHolder(url, 2)
                            }
                            portrait = url
                        } else {
                            mStringList.add(url)
                            isChange = true
                            isShowAlbumHint()
                            mAlbumSelectedShowAdapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure() {
                    EOSToast.showShort(getString(R.string.upload_fail))
                }
            })
            .showAllowingStateLoss(supportFragmentManager, this.javaClass.simpleName)
    }

    /**
     * Returns false at the first empty or zero field among avatar, declaration, nickname, age,
     * education, marriage, height and income, and true only when all are set.
     */
    private fun isDataCommit(gsUserInfo: GSUserInfo): Boolean {
        val profile = gsUserInfo.profile

        if (StringUtil.isEmpty(profile?.portrait)) {
            return false
        }
        if (StringUtil.isEmpty(profile?.sign)) {
            return false
        }
        if (StringUtil.isEmpty(profile?.nick)) {
            return false
        }
        if (profile?.age == 0) {
            return false
        }
        if (StringUtil.isEmpty(profile?.education)) {
            return false
        }
        if (profile?.marriage == 0) {
            return false
        }
        if (StringUtil.isEmpty(profile?.stature)) {
            return false
        }
        if (StringUtil.isEmpty(profile?.salary)) {
            return false
        }
        return true
    }

    /**
     * Puts the fetched video URL into slot 0 when the list already has entries, and passes its
     * status to the adapter.
     */
    private fun initMyVideo(video: UserVideo) {
        videoPath = video.url
        if (mStringList.size > 0) {
            mStringList[0] = videoPath
        }
        mAlbumSelectedShowAdapter?.setVideoStat(video.stat)
        mAlbumSelectedShowAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the video path and, when the slot exists, empties it, updates the adapter status and
     * re-evaluates the album hint.
     */
    private fun deleteMyVideo() {
        videoPath = ""
        if (mStringList.size > 0) {
            mStringList[0] = videoPath
            mAlbumSelectedShowAdapter?.setVideoStat(2)
            isShowAlbumHint()
            mAlbumSelectedShowAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Writes slot 0 without a size check, so it expects showUserInfo to have created the video
     * slot already.
     */
    private fun setMyVideo(url: String) {
        mStringList[0] = url
        videoPath = url
        mAlbumSelectedShowAdapter?.setVideoStat(1)
        mAlbumSelectedShowAdapter?.notifyDataSetChanged()
    }

    /**
     * The photo callback asks for storage permission and opens the album picker with the given
     * limit; the album callback asks for camera permission and opens the camera; cancel does
     * nothing.
     */
    private fun upload(maxSelectNum: Int) {
        UploadDialog(this).setCallback(object : UploadDialog.UploadCallback {
            override fun photo() {
                PermissionManager.requestStorage(this@GSUserEditVMActivity) {
                    dealHasPermissionsAlbum(maxSelectNum)
                }
            }

            override fun album() {
                PermissionManager.requestCamera(this@GSUserEditVMActivity) {
                    dealHasPermissionsCamera()
                }
            }

            override fun cancel() {

            }
        }).show()
    }

    /**
     * Each picked path goes through its own compress and upload, so each photo is appended by its
     * own upload callback.
     */
    fun dealHasPermissionsAlbum(maxSelectNum: Int) {
        selectPictures(this, true, maxSelectNum) { state ->
            if (state is PIC_SUCCESS) {
                for (path in state.paths) {
                    compressImage(File(path))
                }
            } else if (state is PIC_FAILED) {
                EOSToast.showLong(getString(R.string.choose_pic_fail))
            }
        }
    }

    /**
     * An empty path from the camera is ignored without a message.
     */
    fun dealHasPermissionsCamera() {
        takePhoto(this, true) { state ->
            if (state is PIC_SUCCESS) {
                if (state.path.length > 0) {
                    compressImage(File(state.path))
                }
            } else if (state is PIC_FAILED) {
                EOSToast.showShort(getString(R.string.take_photo_fail))
            }
        }
    }

    /**
     * A successful pick goes through the orientation check before compression.
     */
    fun dealHasPermissionsVideo() {
        selectVideo(this, 5, 15) { state ->
            if (state is PIC_SUCCESS) {
                if (state.path.length > 0) {
                    durationCheck(state.path)
                }
            } else if (state is PIC_FAILED) {
                EOSToast.showLong(getString(R.string.pick_video_fail))
            }
        }
    }

    // 只接受竖屏视频
    private fun durationCheck(path: String) {
        val videoInfo = VideoInfoUtils.VideoInfo.parse(path)
        val width = videoInfo.width
        val height = videoInfo.height
        val duration = videoInfo.duration
        if (height < width) {
            EOSToast.showShort(getString(R.string.vertica_video_please))
            return
        }
        uploadVideoLocal(path)
    }

    private fun uploadVideoLocal(input: String) {
        compressVideo(input)
    }

    /**
     * Ignored while a video is uploading. With no video, a tip dialog that can't be cancelled by
     * touch or back shows the size limit (for example "4M"), and its action asks for storage
     * permission before picking. Otherwise slot 0 opens in the preview screen, and the adapter
     * status defaults to 1 when the adapter is missing.
     */
    private fun dealVideoClick() {
        if (mAlbumSelectedShowAdapter?.isVideoUploading() == true) {
            return
        }
        if (videoPath.isEmpty()) {
            val tipDialog = VideoUploadTipDialog.show(
                this,
                formatIntegral(videoMaxSize / 1024 / 1024.0) + "M"
            ) { dialog ->
                PermissionManager.requestStorage(this) {
                    dealHasPermissionsVideo()
                }
                dialog.dismiss()
            }
            tipDialog.setCanceledOnTouchOutside(false)
            tipDialog.setCancelable(false)
        } else {
            val arrayList = ArrayList<ChatVideoParams>()
            arrayList.add(
                ChatVideoParams(
                    0L,
                    mStringList[0],
                    mAlbumSelectedShowAdapter?.getVideoStat() ?: 1,
                    0
                )
            )
            val intent = Intent(this, GSUserVideoPreviewActivity::class.java)
            intent.putExtra("key_video_params", arrayList)
            startActivityForResult(intent, REQUEST_VIDEO_PREVIEW)
        }
    }

    /**
     * The photo-preview, video and nickname branches read their extras only when present; the
     * label and nickname branches also require RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned URL is removed from the grid (its first occurrence) and remembered in
        // delStringList so the save path sends the deletion.
        if (REQUEST_PHOTO_PREVIEW == requestCode) {
            if (null != data && data.hasExtra("url")) {
                val url = data.getStringExtra("url") ?: ""
                mStringList.remove(url)
                delStringList.add(url)
                isShowAlbumHint()
                mAlbumSelectedShowAdapter?.notifyDataSetChanged()
                isChange = true
            }
        } else if (REQUEST_VIDEO_CHECK == requestCode) {
            if (null != data && data.hasExtra("path")) {
                val path = data.getStringExtra("path") ?: ""
                durationCheck(path)
            }
        } else if (REQUEST_VIDEO_UPLOAD == requestCode) {
            if (null != data && data.hasExtra("path")) {
                val path = data.getStringExtra("path") ?: ""
                uploadVideoLocal(path)
            }
        } else if (REQUEST_VIDEO_PREVIEW == requestCode) {
            if (data?.getBooleanExtra("isSuc", false) == true) {
                deleteMyVideo()
            }
        } else if (REQUEST_LABEL_SETTING == requestCode && resultCode == Activity.RESULT_OK) {
            // The label list is cleared before the returned list is checked, and the adapter is
            // refreshed only when that list is non-null.
            val myLable = data?.getSerializableExtra("myLable") as MyLableList
            isChange = true
            lableList.clear()
            val list = myLable.list
            if (list != null) {
                lableList.addAll(list)
                lableAdapter?.labels = lableList
                lableAdapter?.notifyDataSetChanged()
            }
        } else if (REQUEST_NICK_EDIT == requestCode && resultCode == Activity.RESULT_OK) {
            // A missing extra gives an empty nickname, which hasEdit and onCompeleteClick treat as
            // unchanged.
            nick = data?.getStringExtra("nick") ?: ""
            user_nick.findViewById<TextView>(R.id.tv_content).text = nick
        }
    }

}

// views of R.layout.user_activity_edit (were kotlinx.android.synthetic)
private val GSUserEditVMActivity.cl_album_task_tip: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_album_task_tip)!!
/**
 * Each of these properties calls findViewById on every access and asserts non-null, so an id
 * missing from the current layout throws at the point of use.
 */
private val GSUserEditVMActivity.cl_audit: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_audit)!!
private val GSUserEditVMActivity.cl_edit_task_tip: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_edit_task_tip)!!
private val GSUserEditVMActivity.cl_photo_task_tip: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_photo_task_tip)!!
private val GSUserEditVMActivity.et_jiaoyouxuanyan_content: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.et_jiaoyouxuanyan_content)!!
private val GSUserEditVMActivity.iv_album_task_tip: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_album_task_tip)!!
private val GSUserEditVMActivity.iv_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_back)!!
private val GSUserEditVMActivity.iv_edit_task_tip: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_edit_task_tip)!!
private val GSUserEditVMActivity.iv_photo_task_tip: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_photo_task_tip)!!
private val GSUserEditVMActivity.portraitView: com.garnevio.xiangyue.commoncomponent.widget.PortraitView get() = findViewById<com.garnevio.xiangyue.commoncomponent.widget.PortraitView>(R.id.portraitView)!!
private val GSUserEditVMActivity.rv_my_album: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_my_album)!!
private val GSUserEditVMActivity.rv_my_label: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_my_label)!!
private val GSUserEditVMActivity.scrollView: android.view.View get() = findViewById<android.view.View>(R.id.scrollView)!!
private val GSUserEditVMActivity.tv_album_task_tip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_album_task_tip)!!
private val GSUserEditVMActivity.tv_album_task_tip_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_album_task_tip_num)!!
private val GSUserEditVMActivity.tv_complete: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_complete)!!
private val GSUserEditVMActivity.tv_edit_task_tip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_edit_task_tip)!!
private val GSUserEditVMActivity.tv_edit_task_tip_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_edit_task_tip_num)!!
private val GSUserEditVMActivity.tv_max_count: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_max_count)!!
private val GSUserEditVMActivity.tv_my_album_hint: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_my_album_hint)!!
private val GSUserEditVMActivity.tv_photo_task_tip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_photo_task_tip)!!
private val GSUserEditVMActivity.tv_photo_task_tip_num: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_photo_task_tip_num)!!
private val GSUserEditVMActivity.tv_tip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_tip)!!
private val GSUserEditVMActivity.user_age: android.view.View get() = findViewById<android.view.View>(R.id.user_age)!!
private val GSUserEditVMActivity.user_emotion: android.view.View get() = findViewById<android.view.View>(R.id.user_emotion)!!
private val GSUserEditVMActivity.user_location: android.view.View get() = findViewById<android.view.View>(R.id.user_location)!!
private val GSUserEditVMActivity.user_nick: android.view.View get() = findViewById<android.view.View>(R.id.user_nick)!!
private val GSUserEditVMActivity.user_shengao: android.view.View get() = findViewById<android.view.View>(R.id.user_shengao)!!
private val GSUserEditVMActivity.user_work: android.view.View get() = findViewById<android.view.View>(R.id.user_work)!!
private val GSUserEditVMActivity.user_xueli: android.view.View get() = findViewById<android.view.View>(R.id.user_xueli)!!
private val GSUserEditVMActivity.user_yueshouru: android.view.View get() = findViewById<android.view.View>(R.id.user_yueshouru)!!
