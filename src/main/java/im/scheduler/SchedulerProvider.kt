/*
 * Abstracts the four RxJava schedulers so callers can get them without referencing Schedulers
 * directly.
 */
package im.scheduler

import io.reactivex.Scheduler

/**
 * 提供Schedulers对象的接口
 */
public interface SchedulerProvider {

    public fun mainThread():Scheduler

    public fun computation():Scheduler

    public fun single(): Scheduler

    public fun io():Scheduler
}
