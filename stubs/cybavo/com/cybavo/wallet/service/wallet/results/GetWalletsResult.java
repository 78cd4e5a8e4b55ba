// Stand-in for the CYBAVO wallet SDK's GetWalletsResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

import com.cybavo.wallet.service.wallet.Wallet;

public class GetWalletsResult {
    public Wallet[] wallets;

    public GetWalletsResult(Wallet[] wallets) {
        this.wallets = wallets;
    }
}
