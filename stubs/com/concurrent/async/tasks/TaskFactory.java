// Stand-in for the task library com.concurrent.async.tasks, which no registry serves: a small working
// replacement written from the app's calls (TaskFactory.startNew(Callable) and Task.get()).
package com.concurrent.async.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts callables on background threads and hands back a {@link Task} for their result. */
public final class TaskFactory {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskFactory");
        thread.setDaemon(true);
        return thread;
    });

    private TaskFactory() {
    }

    public static <T> Task<T> startNew(Callable<T> callable) {
        Task<T> task = new Task<>(callable);
        EXECUTOR.execute(task);
        return task;
    }
}
