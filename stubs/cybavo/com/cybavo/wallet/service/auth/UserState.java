// Stand-in for the CYBAVO wallet SDK's user state: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth;

public class UserState {
    public boolean setPin;
    public boolean setSecurityQuestions;
}
