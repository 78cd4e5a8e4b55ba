// Stand-in for the CYBAVO wallet SDK's ReplaceTransactionResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class ReplaceTransactionResult {
    public String txid;
    public String replacedTxid;

    public ReplaceTransactionResult(String txid, String replacedTxid) {
        this.txid = txid;
        this.replacedTxid = replacedTxid;
    }
}
