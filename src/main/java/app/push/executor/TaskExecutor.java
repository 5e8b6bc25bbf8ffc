package app.push.executor;

import f.b.l0;

/**
 * 异步任务执行器
 */
public interface TaskExecutor {

    /**
     * 提交任务
     *
     * @param task 执行task
     */
    void submit(@l0 Runnable task);
}
