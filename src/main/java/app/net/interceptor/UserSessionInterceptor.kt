/*
 * Rewrites each outgoing OkHttp request before it proceeds. The URL path with its slashes removed
 * becomes a key looked up in ServiceInfoManager. When a URL is configured for that key, the
 * request's scheme, host, path and optional port are replaced, the session is checked, and the
 * Atom model's encoded parameters are appended to the query. Every request gets fixed app headers
 * and a namespace header. A failed session check logs the user out, posts a user_logout event and
 * cancels the call.
 */
package app.net.interceptor

import app.atom.model.AtomManager
import app.media.LogoutHelper
import app.log.IkLog
import app.serviceinfo.ServiceInfoManager
import app.support.AppContext
import app.user.profile.model.TagPair
import app.user.profile.ProfilePresenter
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import java.net.URI

class UserSessionInterceptor : Interceptor {

    //添加一些不检查用户登录的配置值
    var allowedKeys: List<String> = arrayListOf("XIANGYUE_USER_CLIENT_SWITCH", "ACCOUNT_PHONE_ONE_CLICK_LOGIN", "XIANGYUE_USER_QUERY_LOGOUT_REASON", "XIANGYUE_USER_ACTION_CHECK", "LOGIN_PAGE_INFO")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A path of '/A/B' yields 'AB', so keys must match paths with all slashes removed.
        val key = request.url().encodedPath().replace("/", "")
        val builder = request.newBuilder()

        //配置config http头
        builder.addHeader("app", "xiangyue")
        builder.addHeader("Appname", "xiangyia")
        val urlString = ServiceInfoManager.getInstance().getUrl(key)
        // A blank lookup takes the else branch, which keeps the URL and skips the session checks
        // and Atom query.
        if (urlString.isNotBlank()) {
            val uri = URI.create(urlString)
            val urlBuilder = request.url().newBuilder()
            urlBuilder.scheme(uri.scheme)
                    .host(uri.host)
                    .encodedPath(uri.path)
            // A service URL with an explicit port (e.g. the loopback backend) keeps it.
            if (uri.port != -1) {
                urlBuilder.port(uri.port)
            }

            //从Atom获取用户id,如果uid或sid为空,设置empty属性到Atom参数
            var uid = AtomManager.getInstance().atomModel?.uid;
            var sid = AtomManager.getInstance().atomModel?.sid

            // Null or empty ids are stored into the Atom params as empty strings via loadUserPair,
            // before the login check runs.
            if (uid == null || uid.isEmpty() || sid == null || sid.isEmpty()) {
                AtomManager.getInstance()
                        .newParams()
                        .loadUserPair(uid ?: "", sid ?: "")
                        .release()
            }

            //登录检查
            if (ProfilePresenter.getInstance().isLoggedIn()) {
                // For a logged-in user, a uid of '0' or a blank uid or sid counts as an invalid
                // session.
                if (uid == "0" || uid == null || uid.isBlank() || sid == null || sid.isBlank()) {
                    LogoutHelper.logout(AppContext.application)
                    EventBus.getDefault().post(TagPair("user_logout", ""))
                    chain.call().cancel() // 中断请求
                    IkLog.logError("okhttp", "uid=0清除登陆信息 type1")
                }
            } else {
                // Without a login, only allowed keys pass; any other configured endpoint triggers
                // the logout.
                if (!allowedKeys.contains(key)) {
                    LogoutHelper.logout(AppContext.application)
                    EventBus.getDefault().post(TagPair("user_logout", ""))
                    chain.call().cancel() // 中断请求
                    IkLog.logError("okhttp", "uid=0清除登陆信息 type2")
                }
            }

            //把Atom参数追加到查询串
            val atomQuery = AtomManager.getInstance().atomModel.toEncodedQuery()
            var query = request.url().encodedQuery()
            // The logout endpoint never receives the Atom parameters; an existing query gets them
            // appended after '&'.
            if (!atomQuery.isBlank() && key != "USERCETER_SESSION_LOGOUT") {
                query = if (query == null) atomQuery else query + "&" + atomQuery
            }
            urlBuilder.encodedQuery(query)
            val baseUrl = urlBuilder.build()
            builder.addHeader("uberctx-_namespace_appkey_", "xiangyue").url(baseUrl)
        } else {
            // Rebuilds the same URL; only the added headers differ from the original request.
            val urlBuilder = request.url().newBuilder()
            urlBuilder.encodedQuery(request.url().encodedQuery())
            val baseUrl = urlBuilder.build()
            builder.addHeader("uberctx-_namespace_appkey_", "xiangyue").url(baseUrl)
        }

        return chain.proceed(builder.build())
    }
}
