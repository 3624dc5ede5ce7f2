/*
 * Singleton, created on first use, that owns requestQueue and forwards each request call, with its
 * id and listener, to it. The volatile field and double-checked locking give every thread the same
 * instance. init makes configuration calls on the k and h classes; it is separate from the
 * constructor, which builds requestQueue on the first getInstance call.
 */
package com.torlato.emoji.keyboard.sticker.store.network;

import android.content.Context;

import com.a.a.e.d;
import com.a.a.e.g;
import com.a.a.e.j;
import com.a.a.g_2;
import com.a.a.h;
import com.a.a.k;
import com.a.a.m;

public class RequestManager {

    private static volatile RequestManager instance = null;

    private g requestQueue = null;

    private RequestManager()
    {
        // create the request queue
        requestQueue = k.a(5);
    }

    public static RequestManager getInstance()
    {
        if (instance == null)
        {
            synchronized (RequestManager.class)
            {
                if (instance == null)
                {
                    instance = new RequestManager();
                }
            }
        }

        return instance;
    }

    public <T> void request(int id, d<T> request, j<T> responseListener)
    {
        // When requestQueue is null, the request is ignored and the listener is never given it.
        if (requestQueue != null)
        {
            // start
            requestQueue.a(id, request, responseListener);
        }
    }

    public void init(Context context)
    {
        k.a(g_2.a(context)
                .a(10000)
                .b(10000)
                .a(new m())
                .a());

        h.a(true);
        h.a("Superb Emoji");
    }
}
