// Stand-in for the CYBAVO wallet SDK's Wallet record: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet;

public class Wallet {
    public long walletId;
    public long currency;
    public String tokenAddress;
    public String address;
    public String name;
    public long parentWalletId;
    public String currencySymbol;
}
