// Stand-in for the CYBAVO wallet SDK's SignedRawTxResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class SignedRawTxResult {
    public String signedTx;

    public SignedRawTxResult(String signedTx) {
        this.signedTx = signedTx;
    }
}
