// Stand-in for Play services' Task: the outcome of an asynchronous job, set once by its
// TaskCompletionSource.
package com.google.android.gms.tasks;

public final class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    Task() {
    }

    void complete(T result, Exception exception) {
        if (complete) return;
        complete = true;
        this.result = result;
        this.exception = exception;
    }

    public boolean isComplete() {
        return complete;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
