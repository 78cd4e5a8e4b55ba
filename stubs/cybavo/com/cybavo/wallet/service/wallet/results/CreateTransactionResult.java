// Stand-in for the CYBAVO wallet SDK's CreateTransactionResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class CreateTransactionResult {
    public String txid;

    public CreateTransactionResult(String txid) {
        this.txid = txid;
    }
}
