/*
 * Tasks finish when made, listeners run at once on the calling thread, and a failed getResult
 * throws IllegalStateException, not RuntimeExecutionException.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

/** Stand-in for a Play services task: these tasks are complete when made, so listeners run at once. */
public class Task<T> {
    private final T m_result;
    private final Exception m_exception;

    private Task(T result, Exception exception) {
        m_result = result;
        m_exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return m_exception == null;
    }

    public T getResult() {
        if (m_exception != null)
            throw new IllegalStateException(m_exception);
        return m_result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(m_exception))
            throw type.cast(m_exception);
        return getResult();
    }

    public Exception getException() {
        return m_exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (isSuccessful())
            listener.onSuccess(m_result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful())
            listener.onFailure(m_exception);
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }
}
