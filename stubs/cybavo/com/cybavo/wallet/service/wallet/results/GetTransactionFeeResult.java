// Stand-in for the CYBAVO wallet SDK's GetTransactionFeeResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class GetTransactionFeeResult {
    public Fee high;
    public Fee medium;
    public Fee low;

    public GetTransactionFeeResult(Fee high, Fee medium, Fee low) {
        this.high = high;
        this.medium = medium;
        this.low = low;
    }

    public static class Fee {
        public String amount;
        public String description;

        public Fee(String amount, String description) {
            this.amount = amount;
            this.description = description;
        }
    }
}
