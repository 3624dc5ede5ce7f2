/* Stand-in for the HTTP library's request method (com.a.a.q). */
package com.a.a;

public enum q {
    GET
}
