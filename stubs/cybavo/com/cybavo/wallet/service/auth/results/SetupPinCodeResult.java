// Stand-in for the CYBAVO wallet SDK's SetupPinCodeResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth.results;

public class SetupPinCodeResult {
}
