/*
 * Builds started Volley request queues that cache responses on disk under default_cache/request
 * inside the external cache directory, or inside the internal one when no external cache directory
 * is available.
 */
package com.ls.erota.core.app.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

final class RequestQueueFactory {
    private static final String DEFAULT_CACHE_DIR = "default_cache";
    private static final String DIR_OTHER = "request";
    private static final int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;


    private RequestQueueFactory() { }

    static RequestQueue newSingleRequestQueue(Context context) {
        File cacheDir = getRequestCacheDir(context);
        // A pool size of 1 gives one network dispatcher thread, so requests on this queue run one
        // at a time; its cache uses DiskBasedCache's default size limit.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork((HttpStack) new HurlStack()), 1);
        // Dispatchers only run after start, so without it queued requests would never be sent.
        queue.start();
        return queue;
    }

    static RequestQueue newParallelRequestQueue(Context context) {
        File cacheDir = getRequestCacheDir(context);
        // Uses Volley's default dispatcher pool and a 25 MiB (26,214,400 byte) cache cap; both
        // queue kinds share the same cache directory.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES),
                new BasicNetwork((HttpStack) new HurlStack()));
        queue.start();
        return queue;
    }

    private static File getRequestCacheDir(Context context) {
        File cacheDir = new File(getRootCacheDir(context), DIR_OTHER);
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();
        return cacheDir;
    }

    private static File getRootCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        cacheDir = new File(cacheDir, DEFAULT_CACHE_DIR);
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();
        return cacheDir;
    }
}
