// Stand-in for the CYBAVO wallet SDK's CreateWalletResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class CreateWalletResult {
    public long walletId;

    public CreateWalletResult(long walletId) {
        this.walletId = walletId;
    }
}
