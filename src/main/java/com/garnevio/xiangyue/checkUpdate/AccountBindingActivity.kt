/*
 * Shows the account settings screen: a switch for city visibility, a phone binding row and an
 * optional logout button in the title bar. The switch keeps its on or off state in the isOpenCity
 * field, starting from the stored openCityVisible flag. Each toggle sends a request on the IO
 * dispatcher, and the stored flag changes only after a successful reply. refresh runs on every
 * resume and reloads the profile, which sets the phone row's text and whether tapping it opens the
 * binding flow through goToBindPhone.
 */
package com.garnevio.xiangyue.checkUpdate

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.checkupdate.R
import app.util.AppConfig
import app.util.CommonToast
import app.event.bus.EventPoster
import app.time.format.CityVisibleCloseClickEvent
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.ToggleCityVisibleRequest
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import androidx.constraintlayout.widget.Group
import com.garnevio.xiangyue.commoncomponent.widget.SwitchButton
import app.user.model.UserModelCallback
import q.a.i0.e.error.ErrorInfo
import app.log.IkLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent

/** 账号设置页面 */
@Route(path = "/setting/account_bind")
class AccountBindingActivity : BaseActivity() {
    /**
     * Starts from the stored flag, or false if nothing is stored. The switch listener flips it,
     * and toggleCityVisible sets it back when the request fails.
     */
    var isOpenCity: Boolean =
        AppConfig.commonStore.get(AppConfig.ConfigValues.instance.openCityVisible, false)

    private val jumpService by inject<SGJumpService>()
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    private lateinit var tvLogout: TextView
    /**
     * Each of these getters calls findViewById on every access; none of them keeps the view.
     */
    private val include_title: View get() = findViewById(R.id.include_title)
    private val sb_city: SwitchButton get() = findViewById(R.id.sb_city)
    private val cl_item: View get() = findViewById(R.id.cl_item)
    private val city_group: Group get() = findViewById(R.id.city_group)
    private val iv_arrow: View get() = findViewById(R.id.iv_arrow)
    private val tv_content: TextView get() = findViewById(R.id.tv_content)
    /**
     * True only when the last successful refresh found no bound phone; cl_item clicks are ignored
     * while it is false.
     */
    private var clickAble: Boolean = false

    private fun toggleCityVisible(isOpen: Boolean) {
        // Exceptions from the request are printed and treated as a failed call. The job
        // is cancelled with the activity's lifecycle.
        lifecycleScope.launch(
            CoroutineErrorHandler(CoroutineExceptionHandler.Key)
        ) {
            val result = try { withContext(Dispatchers.IO) {
                // The request reads the field, not the parameter; the listener has already flipped
                // it, so for example a switch turned on sends 1 and a switch turned off sends 2.
                userApi.setCityVisible(ToggleCityVisibleRequest(
                    if (isOpenCity) {
                        1
                    } else {
                        2
                    }
                ))
            } } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen stops the coroutine instead
                // of being treated as a failed request that resets the switch.
                if (e is CancellationException) throw e
                e.printStackTrace()
                null
            }
            // The stored flag changes only when the call reports success; otherwise the field
            // and the switch go back to the previous state.
            if (result?.isSuccess() == true) {
                AppConfig.commonStore.put(AppConfig.ConfigValues.instance.openCityVisible, value = isOpen)
                sb_city.setCheckedInternal(isOpen, true)
                sb_city.isChecked = isOpen
            } else {
                isOpenCity = !isOpen
                sb_city.setCheckedInternal(!isOpen, true)
            }
        }
    }

    /**
     * Attached to the launch so that an exception outside the try, such as one from the UI
     * updates, is printed rather than passed to the thread's default handler.
     */
    private class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            e.printStackTrace()
        }
    }

    open override fun getLayoutId(): Int {
        return R.layout.account_binding_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this);

        include_title.findViewById<TextView>(R.id.include_tv_title).setText("账号管理")
        tvLogout = include_title.findViewById<TextView>(R.id.include_tv_right)
        tvLogout.setText("注销")
        tvLogout.setTextColor(resources.getColor(R.color.color_0F0F0F))
        tvLogout.setTextSize(14f)
        // The switch is set up before the listener is attached, so this setup does not send a
        // request.
        sb_city.setCheckedInternal(isOpenCity, true)
        sb_city.isChecked = isOpenCity
        // The listener ignores isChecked and inverts the field. Example: stored false, tap, field
        // true, request sent with 1, event posted; if the request fails the field goes back to
        // false.
        sb_city.setOnCheckedChangeListener { buttonView, isChecked ->
            isOpenCity = !isOpenCity
            toggleCityVisible(isOpenCity)
            if (isOpenCity) {
                // Posted as soon as the switch turns on, before the launched request has replied,
                // so it is also sent for toggles that later fail.
                EventPoster.post(CityVisibleCloseClickEvent())
            }
        }
        tvLogout.throttledClicks()
            .subscribe {
                ARouter.getInstance().build("/setting/logout").navigation()
            }

        // The logout button stays hidden unless showLogout is stored as true.
        if (AppConfig.commonStore.get(AppConfig.ConfigValues.instance.showLogout, false)) {
            tvLogout.setVisibility(View.VISIBLE);
        } else {
            tvLogout.setVisibility(View.GONE);
        }

        include_title.findViewById<View>(R.id.include_iv_back).throttledClicks()
            .subscribe {
                onBackPressed()
            }
        cl_item.throttledClicks()
            .subscribe {
                if (clickAble) {
                    goToBindPhone()
                }
            }
        city_group.visibility = View.VISIBLE
    }

    /**
     * Refreshing on each resume updates the phone row after the user returns from the binding
     * page.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        ProfilePresenter.getInstance().loadUserProfile(object : UserModelCallback<GSUserInfo> {
            override fun onSuccess(data: GSUserInfo?) {
                // Bound or not is read from the presenter's isPhoneBound, while the number shown
                // comes from the returned data.
                if (ProfilePresenter.getInstance().isPhoneBound) {
                    getPhoneNumber(data)
                    iv_arrow.visibility = View.GONE
                    clickAble = false

                } else {
                    tv_content.setText("未绑定")
                    tv_content.setTextColor(getResources().getColor(R.color.color_main))
                    iv_arrow.visibility = View.VISIBLE
                    clickAble = true

                }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // On failure only a toast is shown; the row text and clickAble keep their previous
                // values.
                CommonToast.showLong(errorInfo?.errorMessage)
            }
        })
    }

    private fun goToBindPhone() {

        // If the phone info flow fails, the error is logged and the binding page opens without a
        // model. Each emitted value opens the binding page with a model built from it. Collection
        // runs in lifecycleScope, so it ends with the activity.
        FenroNiaUtils.getPhoneInfo()
            .catch {
                IkLog.logError("FenroNiaUntils", it.message)
                jumpService.jumpToBind(this@AccountBindingActivity, 0) {}
            }
            .onEach {
                jumpService.jumpToBind(
                    this@AccountBindingActivity, 0,
                    FenroNiaUtils.getFenroniaModel(it)
                ) {}
            }
            .launchIn(lifecycleScope)

    }


    /** Hides the middle digits of a phone number behind "****". */
    fun generatePasswordPhone(orginalPhoneNum: String): String? {
        // Any non-empty input needs at least 9 characters, or substring throws. Example:
        // "13812345678" becomes "13812" + "****" + "78" = "13812****78".
        return if (TextUtils.isEmpty(orginalPhoneNum)) {
            ""
        } else {
            orginalPhoneNum.substring(0, 5) + "****" + orginalPhoneNum.substring(
                9,
                orginalPhoneNum.length
            )
        }
    }

    /**
     * The text is cleared first, so a list without a "phone" entry leaves the row empty. Each
     * matching entry overwrites the text, so the last one wins.
     */
    fun getPhoneNumber(data: GSUserInfo?) {
        if (data?.bindInfo == null) {
            tv_content.setText("")
        } else {
            tv_content.setText("")
            val bindList = data.bindInfo!!
            for (bindInfoItem in bindList) {
                if (TextUtils.equals(bindInfoItem.plat, "phone")) {
                    tv_content.setText(generatePasswordPhone(bindInfoItem.unionid))
                }
            }
        }
    }
}
