/* Stand-in for the HTTP library's response (com.a.a.e.h): status code and body. */
package com.a.a.e;

public class h<T> {

    private final int code;
    private final T body;

    /** code is -1 and body null when no answer came. */
    public h(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    /** The body. */
    public T b() {
        return body;
    }
}
