// Stand-in for the CYBAVO wallet SDK's Currency record: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet;

public class Currency {
    public long currency;
    public String tokenAddress;
    public String symbol;
    public String displayName;
    public int decimals;
}
