// Stand-in for the CYBAVO wallet SDK's AddContractCurrenciesResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class AddContractCurrenciesResult {
}
