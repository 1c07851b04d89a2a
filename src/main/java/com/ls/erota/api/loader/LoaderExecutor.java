package com.ls.erota.api.loader;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The pool DataLoader runs loadInBackground on. Threads are made as needed and reused while idle,
 * so loaders started together run in parallel.
 */
final class LoaderExecutor {

    static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    private LoaderExecutor() {
    }
}
