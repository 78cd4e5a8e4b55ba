// Stand-in for the CYBAVO wallet SDK's entry point: in-memory, for builds and tests here.
package com.cybavo.wallet.service;

import android.content.Context;

public final class WalletSdk {
    private static Configuration configuration;

    public static synchronized void init(Context context, Configuration config) {
        configuration = config;
    }

    public static class Configuration {
        public final String endpoint;
        public final String apiCode;

        public Configuration(String endpoint, String apiCode) {
            this.endpoint = endpoint;
            this.apiCode = apiCode;
        }
    }
}
