// Stand-in for the CYBAVO wallet SDK's backup question/answer pair: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth;

public class BackupChallenge {
    public String question;
    public String answer;

    public BackupChallenge() {
    }

    public BackupChallenge(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
