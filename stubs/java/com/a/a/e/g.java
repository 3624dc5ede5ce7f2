/* Stand-in for the HTTP library's request queue (com.a.a.e.g): requests run on worker threads, answers come on the main thread. */
package com.a.a.e;

import android.os.Handler;
import android.os.Looper;

import com.a.a.g_2;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class g {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public g(int threads) {
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "request-queue");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Runs the request; the listener hears a(what, response) for a 2xx answer, b(what, response) otherwise. */
    public <T> void a(final int what, final d<T> request, final j<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                g_2 config = com.a.a.k.config();
                h<T> response;
                try {
                    response = config.networkExecutor().execute(request, config.connectTimeout(), config.readTimeout());
                    com.a.a.h.log(request.method() + " " + request.url() + " -> " + response.code());
                } catch (IOException e) {
                    com.a.a.h.log(request.method() + " " + request.url() + " failed: " + e);
                    response = new h<>(-1, null);
                }
                final h<T> answer = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.code() >= 200 && answer.code() < 300) {
                            listener.a(what, answer);
                        } else {
                            listener.b(what, answer);
                        }
                    }
                });
            }
        });
    }
}
