/* Stand-in for the HTTP library's request (com.a.a.e.d): a URL, a method and how to read the body. */
package com.a.a.e;

import com.a.a.q;

public abstract class d<T> {

    private final String url;
    private final q method;

    protected d(String url, q method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public q method() {
        return method;
    }

    /** Turns the answer's body into the result. */
    public abstract T parse(byte[] body);
}
