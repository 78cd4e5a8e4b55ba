// Stand-in for the CYBAVO wallet SDK's GetNonceResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class GetNonceResult {
    public int nonce;

    public GetNonceResult(int nonce) {
        this.nonce = nonce;
    }
}
