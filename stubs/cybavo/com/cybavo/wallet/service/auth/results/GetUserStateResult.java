// Stand-in for the CYBAVO wallet SDK's GetUserStateResult: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth.results;

import com.cybavo.wallet.service.auth.UserState;

public class GetUserStateResult {
    public UserState userState;

    public GetUserStateResult(UserState userState) {
        this.userState = userState;
    }
}
