/*
 * Runs a Callable on its own single-thread executor and waits up to the given milliseconds for its
 * value. If the wait is interrupted, the task throws, or time runs out, it returns the caller's
 * default instead. Each call creates its own executor and shuts it down, so calls share no thread.
 */
package com.rentedex.cmp.common.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MethodUtils {

    /**
     * 限时执行指定方法，被中断、执行出错或超时未返回结果时取消执行并返回默认值
     *
     * @param timeout
     *            规定方法执行时间 单位 ms
     * @param callable
     *            方法执行体,返回值为T
     * @param defaultReturn
     *            默认返回值
     * @param <T>
     *            返回类型<br/>
     * @return 结果
     */
    public static <T> T timeoutMethod(int timeout,Callable<T> callable,T defaultReturn) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        FutureTask<T> future = new FutureTask<T>(callable);
        executor.execute(future);

        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // cancel(true) interrupts the worker thread; shutdown in finally does not interrupt
            // it, so a task that ignores interruption runs on to its end.
            future.cancel(true);
            return defaultReturn;
        } finally {
            executor.shutdown();
        }
    }
}
