/* Stand-in for the HTTP library's response listener (com.a.a.e.j); callers override what they need. */
package com.a.a.e;

public class j<T> {

    /** A 2xx answer arrived. */
    public void a(int what, h<T> response) {
    }

    /** Any other answer arrived, or none could be had. */
    public void b(int what, h<T> response) {
    }
}
