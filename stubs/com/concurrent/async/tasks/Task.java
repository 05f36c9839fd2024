// Stand-in for the task library com.concurrent.async.tasks (see TaskFactory).
package com.concurrent.async.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A running or finished background call. {@link #get()} waits for its result; an exception thrown by
 * the call arrives as the cause of the ExecutionException that get() throws.
 */
public class Task<T> extends FutureTask<T> {

    public Task(Callable<T> callable) {
        super(callable);
    }
}
