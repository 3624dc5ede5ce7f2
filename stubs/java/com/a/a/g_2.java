/* Stand-in for the HTTP library's configuration (com.a.a.g_2): timeouts and the network executor. */
package com.a.a;

import android.content.Context;

public class g_2 {

    private final int connectTimeout;
    private final int readTimeout;
    private final m networkExecutor;

    private g_2(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        networkExecutor = builder.networkExecutor != null ? builder.networkExecutor : new m();
    }

    /** A configuration builder; the context is not needed by anything here. */
    public static Builder a(Context context) {
        return new Builder();
    }

    public int connectTimeout() {
        return connectTimeout;
    }

    public int readTimeout() {
        return readTimeout;
    }

    public m networkExecutor() {
        return networkExecutor;
    }

    public static class Builder {

        private int connectTimeout;
        private int readTimeout;
        private m networkExecutor;

        private Builder() {
        }

        /** Connect timeout in milliseconds. */
        public Builder a(int millis) {
            connectTimeout = millis;
            return this;
        }

        /** Read timeout in milliseconds. */
        public Builder b(int millis) {
            readTimeout = millis;
            return this;
        }

        /** The network executor. */
        public Builder a(m executor) {
            networkExecutor = executor;
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
