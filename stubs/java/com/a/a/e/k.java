/* Stand-in for the HTTP library's string request (com.a.a.e.k): the body as UTF-8 text. */
package com.a.a.e;

import com.a.a.q;

import java.nio.charset.StandardCharsets;

public class k extends d<String> {

    public k(String url, q method) {
        super(url, method);
    }

    @Override
    public String parse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
