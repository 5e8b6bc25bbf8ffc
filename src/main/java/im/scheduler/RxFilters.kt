/*
 * Drops emissions that are instances of clazz or its subclasses, checked with Class.isInstance,
 * and passes all other values through.
 */
package im.scheduler

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport

@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T: Any, U: Any> Observable<T>.filterNotInstances(clazz: Class<U>): Observable<T> {
    return filter { value -> clazz.isInstance(value).not() }
}
