// Stand-in for the CYBAVO wallet SDK's SignMessageResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet.results;

public class SignMessageResult {
    public String signedMessage;

    public SignMessageResult(String signedMessage) {
        this.signedMessage = signedMessage;
    }
}
