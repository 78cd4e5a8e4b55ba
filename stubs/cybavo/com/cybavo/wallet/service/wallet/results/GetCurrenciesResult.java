// Stand-in for the CYBAVO wallet SDK's GetCurrenciesResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

import com.cybavo.wallet.service.wallet.Currency;

public class GetCurrenciesResult {
    public Currency[] currencies;

    public GetCurrenciesResult(Currency[] currencies) {
        this.currencies = currencies;
    }
}
