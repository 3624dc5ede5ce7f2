/* Stand-in for the HTTP library's network executor (com.a.a.m), on HttpURLConnection. */
package com.a.a;

import com.a.a.e.d;
import com.a.a.e.h;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class m {

    /** Runs the request and returns its answer: the status code and the parsed body. */
    public <T> h<T> execute(d<T> request, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setRequestMethod(request.method().name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = new byte[0];
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toByteArray();
                }
            }
            return new h<>(code, request.parse(body));
        } finally {
            connection.disconnect();
        }
    }
}
