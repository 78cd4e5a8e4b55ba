// Stand-in for the CYBAVO wallet SDK's RestorePinCodeResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth.results;

public class RestorePinCodeResult {
}
