// Stand-in for the CYBAVO wallet SDK's GetRestoreQuestionsResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth.results;

public class GetRestoreQuestionsResult {
    public String question1;
    public String question2;
    public String question3;

    public GetRestoreQuestionsResult(String question1, String question2, String question3) {
        this.question1 = question1;
        this.question2 = question2;
        this.question3 = question3;
    }
}
