// Stand-in for the CYBAVO wallet SDK's result callback: in-memory, for builds and tests here.
package com.cybavo.wallet.service.api;

public interface Callback<T> {
    void onError(Throwable error);

    void onResult(T result);
}
