// Shared in-memory state of this stand-in for the CYBAVO wallet SDK (accounts, main-thread delivery, hashing).
package com.cybavo.wallet.service;

import android.os.Handler;
import android.os.Looper;
import com.cybavo.wallet.service.api.Callback;
import com.cybavo.wallet.service.wallet.Currency;
import com.cybavo.wallet.service.wallet.Wallet;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Core {
    public static final class Account {
        public final String user;
        public String pinHash;
        public String[] questions;
        public String[] answerHashes;
        public final List<Wallet> wallets = new ArrayList<>();
        public final List<Currency> currencies = new ArrayList<>();
        public final List<Tx> txs = new ArrayList<>();

        Account(String user) {
            this.user = user;
        }
    }

    public static final class Tx {
        public final long walletId;
        public final long nonce;
        public final String txid;
        public boolean replaced;

        public Tx(long walletId, long nonce, String txid) {
            this.walletId = walletId;
            this.nonce = nonce;
            this.txid = txid;
        }
    }

    public interface Op<T> {
        T run() throws Exception;
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static String current;
    private static long nextWalletId = 1;

    private Core() {
    }

    public static <T> void call(Callback<T> cb, Op<T> op) {
        T result = null;
        Throwable error = null;
        synchronized (Core.class) {
            try {
                result = op.run();
            } catch (RuntimeException e) {
                error = err(304, "Invalid parameter: " + e);
            } catch (Exception e) {
                error = e;
            }
        }
        if (cb == null) return;
        final T r = result;
        final Throwable t = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (t != null) cb.onError(t);
            else cb.onResult(r);
        });
    }

    public static Exception err(int code, String message) {
        return new Exception("(" + code + ") " + message);
    }

    public static String userOf(String idToken) throws Exception {
        int last = idToken == null ? -1 : idToken.lastIndexOf('.');
        if (idToken == null || !idToken.startsWith("id.") || last <= 3) throw err(101, "Invalid id token");
        return idToken.substring(3, last);
    }

    public static synchronized void signIn(String user) {
        current = user;
    }

    public static synchronized boolean signedIn() {
        return current != null && ACCOUNTS.containsKey(current);
    }

    public static synchronized Account find(String user, boolean create) {
        if (create) ACCOUNTS.put(user, new Account(user));
        return ACCOUNTS.get(user);
    }

    public static synchronized long newWalletId() {
        return nextWalletId++;
    }

    public static Account account() throws Exception {
        if (!signedIn()) throw err(110, "Not signed in");
        return ACCOUNTS.get(current);
    }

    public static Account account(String pin) throws Exception {
        Account a = account();
        checkPin(a, pin);
        return a;
    }

    public static void checkPin(Account a, String pin) throws Exception {
        if (a.pinHash == null) throw err(141, "PIN code not set");
        if (pin == null || !a.pinHash.equals(sha256(pin))) throw err(135, "Incorrect PIN");
    }

    public static String require(String value, String name) throws Exception {
        if (value == null || value.isEmpty()) throw err(304, "Invalid parameter: " + name);
        return value;
    }

    public static String sha256(String s) {
        return hmac(null, s);
    }

    public static String hmac(String key, String message) {
        try {
            byte[] in = message.getBytes(StandardCharsets.UTF_8), out;
            if (key == null) {
                out = MessageDigest.getInstance("SHA-256").digest(in);
            } else {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                out = mac.doFinal(in);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : out) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
