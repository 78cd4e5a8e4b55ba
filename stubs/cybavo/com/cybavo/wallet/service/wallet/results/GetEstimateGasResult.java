// Stand-in for the CYBAVO wallet SDK's GetEstimateGasResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class GetEstimateGasResult {
    public String gasLimit;

    public GetEstimateGasResult(String gasLimit) {
        this.gasLimit = gasLimit;
    }
}
