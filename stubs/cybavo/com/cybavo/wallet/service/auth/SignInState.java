// Stand-in for the CYBAVO wallet SDK's sign-in state: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth;

public enum SignInState {
    SIGNED_IN,
    SIGNED_OUT
}
