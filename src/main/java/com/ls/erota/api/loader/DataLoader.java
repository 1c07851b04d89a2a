/*
 * Base class for a one-shot asynchronous load. startLoader marks the loader Running, calls
 * onPreLoading on the calling thread and runs loadInBackground on the shared executor. The outcome
 * is posted to the main thread, where either onResult or onCancel runs before the state becomes
 * Finished or Canceled. Every state change is reported to the single listener, which the manager
 * uses to drop loaders that are done.
 */
package com.ls.erota.api.loader;

import android.os.Handler;
import android.os.Looper;

public abstract class DataLoader<Result> {
    private final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private OnStateChangeListener onStateChangeListener;
    /**
     * Volatile so that a cancel made on another thread is seen by the background runnable.
     */
    private volatile boolean isCanceled;
    private String tag;
    private State state = State.Pending;
    private final Runnable backgroundTask = new Runnable() {
        @Override
        public void run() {
            Result result = loadInBackground();
            // The cancel flag is checked only after loadInBackground returns, so the load itself
            // runs to completion unless it polls isCanceled. A cancel that arrives after this
            // check still lets onResult run and ends in Finished.
            if (isCanceled) {
                MAIN_HANDLER.post(cancelTask);
            } else {
                MAIN_HANDLER.post(new ResultTask(result));
            }
        }
    };

    private final Runnable cancelTask = () -> {
            onCancel();
            setState(State.Canceled);
    };

    void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    String getTag() {
        return tag;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    final void startLoader() {
        setState(State.Running);
        onPreLoading();
        LoaderExecutor.THREAD_POOL_EXECUTOR.execute(backgroundTask);
    }

    /**
     * Call this method when you need to force abort loading process.
     * If it possible onResult will be not called.
     */
    public final void cancel() {
        isCanceled = true;
    }

    public final boolean isCanceled() {
        return isCanceled;
    }

    State getState() {
        return state;
    }

    private void setState(State state) {
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onChange(this, state);
        }
    }

    public void onPreLoading() {
    }

    public abstract Result loadInBackground();

    public abstract void onResult(Result result);

    public void onCancel() {
    }

    private class ResultTask implements Runnable {
        Result result;

        private ResultTask(Result result) {
            this.result = result;
        }

        @Override
        public void run() {
            onResult(result);
            result = null;
            DataLoader.this.setState(State.Finished);
        }
    }

    interface OnStateChangeListener {
        void onChange(DataLoader dataLoader, State state);
    }

    enum State {
        Pending, Running, Finished, Canceled
    }
}
