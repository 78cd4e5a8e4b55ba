// Stand-in for the CYBAVO wallet SDK's SignUpResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth.results;

public class SignUpResult {
}
