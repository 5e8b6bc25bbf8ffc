package im.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Returns the shared RxJava schedulers. mainThread2 runs work on the Android main thread.
 */
public class AppSchedulers : SchedulerProvider {

    override fun computation2(): Scheduler {
        return Schedulers.computation()
    }

    override fun  single2(): Scheduler {
        return Schedulers.single()
    }

    override fun mainThread2(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override fun io2(): Scheduler {
        return Schedulers.io()
    }
}
