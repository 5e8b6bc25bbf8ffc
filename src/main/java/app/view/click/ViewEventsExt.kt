/*
 * Each extension passes its receiver to the matching ViewEvents function, so both forms return the
 * same stream.
 */
package app.view.click

import android.view.View
import android.widget.EditText
import com.jakewharton.rxbinding4.InitialValueObservable
import io.reactivex.rxjava3.core.Observable

/** Kotlin callers reach the ViewEvents bindings as extensions. */
fun View.throttledClicks(): Observable<Unit> = ViewEvents.throttledClicks(this)

fun EditText.textChanges(): InitialValueObservable<CharSequence> = ViewEvents.textChanges(this)
fun View.clicks(): Observable<Unit> = ViewEvents.clicks(this)
