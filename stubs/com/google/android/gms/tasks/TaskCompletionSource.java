// Stand-in for Play services' TaskCompletionSource: completes its task once.
package com.google.android.gms.tasks;

public final class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    public void setResult(T result) {
        task.complete(result, null);
    }
}
