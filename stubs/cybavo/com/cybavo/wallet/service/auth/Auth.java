// Stand-in for the CYBAVO wallet SDK's Auth service: in-memory, for builds and tests here.
package com.cybavo.wallet.service.auth;

import com.cybavo.wallet.service.Core;
import com.cybavo.wallet.service.api.Callback;
import com.cybavo.wallet.service.auth.results.*;

/**
 * Checks sign-in tokens, PINs and backup answers only against Core's in-memory accounts rather
 * than a backend, so no identity provider is ever contacted.
 */
public final class Auth {
    private static final Auth INSTANCE = new Auth();

    private Auth() {
    }

    public static Auth getInstance() {
        return INSTANCE;
    }

    /**
     * identityProvider is ignored and the user is read straight from the token text by
     * Core.userOf, whereas the real SDK sends both to its server, which verifies the token.
     */
    public void signIn(String token, String identityProvider, Callback<SignInResult> callback) {
        Core.call(callback, () -> {
            Core.signIn(null);
            String user = Core.userOf(token);
            if (Core.find(user, false) == null) throw Core.err(157, "Account not found");
            Core.signIn(user);
            return new SignInResult();
        });
    }

    public void signUp(String token, String identityProvider, Callback<SignUpResult> callback) {
        Core.call(callback, () -> {
            String user = Core.userOf(token);
            if (Core.find(user, false) != null) throw Core.err(158, "Account already exists");
            Core.find(user, true);
            return new SignUpResult();
        });
    }

    public void signOut() {
        Core.signIn(null);
    }

    public SignInState getSignInState() {
        return Core.signedIn() ? SignInState.SIGNED_IN : SignInState.SIGNED_OUT;
    }

    public void getUserState(Callback<GetUserStateResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account();
            UserState state = new UserState();
            state.setPin = a.pinHash != null;
            state.setSecurityQuestions = a.questions != null;
            return new GetUserStateResult(state);
        });
    }

    public void setupPinCode(String pin, Callback<SetupPinCodeResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account();
            if (a.pinHash != null) throw Core.err(140, "PIN code already set");
            a.pinHash = Core.sha256(Core.require(pin, "pinSecret"));
            return new SetupPinCodeResult();
        });
    }

    public void validatePinCode(String pin, Callback<ValidatePinCodeResult> callback) {
        Core.call(callback, () -> {
            Core.account(pin);
            return new ValidatePinCodeResult();
        });
    }

    public void restorePinCode(String pin, BackupChallenge c1, BackupChallenge c2, BackupChallenge c3,
                               Callback<RestorePinCodeResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account();
            checkAnswers(a, c1, c2, c3);
            a.pinHash = Core.sha256(Core.require(pin, "pinSecret"));
            return new RestorePinCodeResult();
        });
    }

    public void setupBackupChallenge(String pin, BackupChallenge c1, BackupChallenge c2, BackupChallenge c3,
                                     Callback<SetupBackupChallengeResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account(pin);
            BackupChallenge[] cs = {c1, c2, c3};
            String[] questions = new String[3];
            String[] answers = new String[3];
            for (int i = 0; i < 3; i++) {
                if (cs[i] == null) throw Core.err(304, "Invalid parameter: challenge" + (i + 1));
                questions[i] = Core.require(cs[i].question, "question" + (i + 1));
                answers[i] = Core.sha256(Core.require(cs[i].answer, "answer" + (i + 1)));
            }
            a.questions = questions;
            a.answerHashes = answers;
            return new SetupBackupChallengeResult();
        });
    }

    public void getRestoreQuestions(Callback<GetRestoreQuestionsResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account();
            if (a.questions == null) throw Core.err(142, "Backup challenge not set");
            return new GetRestoreQuestionsResult(a.questions[0], a.questions[1], a.questions[2]);
        });
    }

    public void verifyRestoreQuestions(BackupChallenge c1, BackupChallenge c2, BackupChallenge c3,
                                       Callback<VerifyRestoreQuestionsResult> callback) {
        Core.call(callback, () -> {
            checkAnswers(Core.account(), c1, c2, c3);
            return new VerifyRestoreQuestionsResult();
        });
    }

    private static void checkAnswers(Core.Account a, BackupChallenge... cs) throws Exception {
        if (a.questions == null) throw Core.err(142, "Backup challenge not set");
        for (int i = 0; i < 3; i++) {
            if (cs[i] == null || cs[i].answer == null || !a.answerHashes[i].equals(Core.sha256(cs[i].answer))) {
                throw Core.err(143, "Incorrect backup challenge answer");
            }
        }
    }
}
