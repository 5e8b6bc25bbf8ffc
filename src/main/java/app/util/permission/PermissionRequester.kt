/*
 * request reuses the headless fragment stored under TAG, or adds one and commits it at once. The
 * fragment holds one pending subject. The system dialog opens only when the returned Observable is
 * subscribed, and the user's answer emits one result and completes that subject.
 */
package app.util.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Asks the system for permissions from an activity through a headless fragment and emits one
 * PermissionResult when the user answers.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<PermissionResult> {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag(TAG) as? RequestFragment ?: RequestFragment().also {
            // The synchronous commit makes the fragment findable by TAG on the next request, so a
            // second call does not add a duplicate.
            fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss()
        }
        return fragment.request(arrayOf(*permissions))
    }

    class RequestFragment : Fragment() {
        private var subject: PublishSubject<PermissionResult>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            retainInstance = true
        }

        fun request(permissions: Array<String>): Observable<PermissionResult> {
            val s = PublishSubject.create<PermissionResult>()
            // A new request replaces the stored subject, so an earlier subscriber still waiting
            // never gets an answer.
            subject = s
            return s.doOnSubscribe { requestPermissions(permissions, REQUEST_CODE) }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val s = subject ?: return
            subject = null
            // Empty grantResults counts as denied. For example, results GRANTED and DENIED give
            // granted false.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            val shouldShow = permissions.any { shouldShowRequestPermissionRationale(it) }
            s.onNext(PermissionResult(granted, shouldShow))
            s.onComplete()
        }
    }

    companion object {
        private const val TAG = "app.util.permission.PermissionRequester"
        private const val REQUEST_CODE = 42
    }
}
