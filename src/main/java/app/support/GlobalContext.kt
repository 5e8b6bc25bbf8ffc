package app.support

import android.content.Context
import android.content.res.Resources

/**
 * Holds the application's context, set once from RmApplication.attachBaseContext.
 */
class GlobalContext private constructor() {

    private var context: Context? = null

    fun setApplication(context: Context) {
        this.context = context
    }

    companion object {
        @JvmStatic
        val instance = GlobalContext()

        /** The application once it is attached, the base context it was attached with until then. */
        @JvmStatic
        fun getApplication(): Context = instance.context!!.let { it.applicationContext ?: it }

        @JvmStatic
        fun getAppContext(): Context = getApplication()

        @JvmStatic
        fun getPackageName(): String = getApplication().packageName

        @JvmStatic
        fun getResources(): Resources = getApplication().resources
    }
}
