package app.push.executor;

import androidx.annotation.NonNull;

/**
 * 异步任务执行器
 */
public interface TaskExecutor {

    /**
     * 提交任务
     *
     * @param task 执行task
     */
    void submit(@NonNull Runnable task);
}
