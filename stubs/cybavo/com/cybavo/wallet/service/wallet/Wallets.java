// Stand-in for the CYBAVO wallet SDK's Wallets service: in-memory, for builds and tests here.
package com.cybavo.wallet.service.wallet;

import com.cybavo.wallet.service.Core;
import com.cybavo.wallet.service.api.Callback;
import com.cybavo.wallet.service.wallet.results.*;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves wallets, currencies, fees, transactions and signatures from Core's in-memory accounts,
 * computing every address, fee, gas figure, txid and signature locally from SHA-256 or HMAC-SHA256
 * hashes, so nothing reaches a server or a blockchain as it would with the real SDK.
 */
public final class Wallets {
    private static final Wallets INSTANCE = new Wallets();

    private Wallets() {
    }

    public static Wallets getInstance() {
        return INSTANCE;
    }

    public void createWallet(long currency, String tokenAddress, long parentWalletId, String name, String pinSecret,
                             Map<String, String> extras, Callback<CreateWalletResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account(pinSecret);
            Wallet w = new Wallet();
            // The address is a fixed hash of user and currency rather than one issued for a
            // generated key, so the same user and currency always give the same address.
            w.address = parentWalletId != 0 ? wallet(a, parentWalletId).address
                    : "0x" + Core.sha256(a.user + ":" + currency).substring(0, 40);
            w.walletId = Core.newWalletId();
            w.currency = currency;
            w.tokenAddress = tokenAddress == null ? "" : tokenAddress;
            w.parentWalletId = parentWalletId;
            w.name = name == null ? "" : name;
            w.currencySymbol = currencyOf(a, currency, w.tokenAddress).symbol;
            a.wallets.add(w);
            return new CreateWalletResult(w.walletId);
        });
    }

    public void getWallets(Callback<GetWalletsResult> callback) {
        Core.call(callback, () -> {
            return new GetWalletsResult(Core.account().wallets.toArray(new Wallet[0]));
        });
    }

    public void getCurrencies(Callback<GetCurrenciesResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account();
            Map<String, Currency> all = new LinkedHashMap<>();
            for (Wallet w : a.wallets) all.put(w.currency + "|" + w.tokenAddress, currencyOf(a, w.currency, w.tokenAddress));
            for (Currency c : a.currencies) all.put(c.currency + "|" + c.tokenAddress, c);
            return new GetCurrenciesResult(all.values().toArray(new Currency[0]));
        });
    }

    public void addContractCurrency(long currency, String tokenAddress, String pinSecret,
                                    Callback<AddContractCurrenciesResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account(pinSecret);
            Core.require(tokenAddress, "tokenAddress");
            if (find(a, currency, tokenAddress) == null) a.currencies.add(currencyOf(a, currency, tokenAddress));
            return new AddContractCurrenciesResult();
        });
    }

    public void getNonce(long walletId, Callback<GetNonceResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account();
            wallet(a, walletId);
            return new GetNonceResult((int) nextNonce(a, walletId));
        });
    }

    public void getTransactionFee(long currency, Callback<GetTransactionFeeResult> callback) {
        Core.call(callback, () -> {
            Core.account();
            // Fees follow a fixed formula rather than network conditions: currency 60 gives base 5
            // + 0 = 5, so high, medium and low are "15", "10" and "5".
            long base = 5 + Math.floorMod(currency, 20);
            return new GetTransactionFeeResult(new GetTransactionFeeResult.Fee(String.valueOf(base * 3), "high"),
                    new GetTransactionFeeResult.Fee(String.valueOf(base * 2), "medium"),
                    new GetTransactionFeeResult.Fee(String.valueOf(base), "low"));
        });
    }

    public void estimateGas(long walletId, String tx, Callback<GetEstimateGasResult> callback) {
        Core.call(callback, () -> {
            wallet(Core.account(), walletId);
            // Gas is 21000 plus 16 per character of tx, for example a 10-character tx gives
            // "21160", rather than a node's estimate.
            return new GetEstimateGasResult(String.valueOf(21000 + 16L * Core.require(tx, "tx").length()));
        });
    }

    public void createTransaction(long walletId, String toAddress, String amount, String transactionFee,
                                  String description, String pinSecret, Map<String, Object> extras,
                                  Callback<CreateTransactionResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account(pinSecret);
            wallet(a, walletId);
            Core.require(toAddress, "toAddress");
            Core.require(amount, "amount");
            Object custom = extras == null ? null : extras.get("custom_nonce");
            long nonce = custom == null ? nextNonce(a, walletId) : Long.parseLong(String.valueOf(custom));
            String txid = "0x" + Core.sha256(walletId + "|" + toAddress + "|" + amount + "|" + transactionFee + "|" + nonce);
            for (Core.Tx t : a.txs) {
                if (t.txid.equals(txid)) throw Core.err(305, "Transaction already exists");
                if (t.walletId == walletId && t.nonce == nonce) t.replaced = true;
            }
            a.txs.add(new Core.Tx(walletId, nonce, txid));
            return new CreateTransactionResult(txid);
        });
    }

    public void cancelTransaction(long walletId, String txId, String transactionFee, String pinSecret,
                                  Callback<ReplaceTransactionResult> callback) {
        Core.call(callback, () -> {
            Core.Account a = Core.account(pinSecret);
            Wallet w = wallet(a, walletId);
            Core.Tx old = null;
            for (Core.Tx t : a.txs) if (t.walletId == walletId && t.txid.equals(txId)) old = t;
            if (old == null) throw Core.err(302, "Transaction not found");
            if (old.replaced) throw Core.err(303, "Transaction already replaced");
            old.replaced = true;
            String txid = "0x" + Core.sha256(walletId + "|" + w.address + "|0|" + transactionFee + "|" + old.nonce + "|cancel");
            a.txs.add(new Core.Tx(walletId, old.nonce, txid));
            return new ReplaceTransactionResult(txid, txId);
        });
    }

    public void signMessage(long walletId, String message, String pinSecret, Map<String, Object> extras,
                            Callback<SignMessageResult> callback) {
        Core.call(callback, () -> new SignMessageResult(sign(walletId, pinSecret, "", message)));
    }

    public void walletConnectSignTransaction(long walletId, String tx, String pinSecret,
                                             Callback<SignedRawTxResult> callback) {
        Core.call(callback, () -> new SignedRawTxResult(sign(walletId, pinSecret, "tx:", tx)));
    }

    public void walletConnectSignTypedData(long walletId, String typedData, String pinSecret,
                                           Callback<SignedRawTxResult> callback) {
        Core.call(callback, () -> new SignedRawTxResult(sign(walletId, pinSecret, "typed:", typedData)));
    }

    public void cancelWalletConnectTransaction(long walletId, String accessId, String transactionFee, String pinSecret,
                                               Callback<CreateTransactionResult> callback) {
        Core.call(callback, () -> {
            wallet(Core.account(pinSecret), walletId);
            Core.require(accessId, "accessId");
            return new CreateTransactionResult("0x" + Core.sha256("wc-cancel|" + walletId + "|" + accessId + "|" + transactionFee));
        });
    }

    private static String sign(long walletId, String pinSecret, String kind, String payload) throws Exception {
        Core.Account a = Core.account(pinSecret);
        wallet(a, walletId);
        Core.require(payload, "message");
        // The result is an HMAC keyed by a hash of user and wallet id, not a signature any chain
        // could verify.
        return "0x" + Core.hmac(Core.sha256(a.user + ":" + walletId), kind + payload);
    }

    private static Wallet wallet(Core.Account a, long walletId) throws Exception {
        for (Wallet w : a.wallets) if (w.walletId == walletId) return w;
        throw Core.err(301, "Wallet not found");
    }

    private static long nextNonce(Core.Account a, long walletId) {
        long next = 0;
        for (Core.Tx t : a.txs) if (t.walletId == walletId) next = Math.max(next, t.nonce + 1);
        return next;
    }

    private static Currency find(Core.Account a, long currency, String tokenAddress) {
        for (Currency c : a.currencies) if (c.currency == currency && c.tokenAddress.equals(tokenAddress)) return c;
        return null;
    }

    private static Currency currencyOf(Core.Account a, long currency, String tokenAddress) {
        Currency known = find(a, currency, tokenAddress);
        if (known != null) return known;
        Currency c = new Currency();
        c.currency = currency;
        c.tokenAddress = tokenAddress;
        boolean token = !tokenAddress.isEmpty();
        c.symbol = token ? "TKN-" + Core.sha256(tokenAddress).substring(0, 4).toUpperCase(Locale.ROOT) : "COIN" + currency;
        c.displayName = token ? "Token " + tokenAddress : c.symbol;
        c.decimals = currency == 0 ? 8 : 18;
        return c;
    }
}
