// Stand-in for the MetaOne backend API: an in-memory HTTP server on 127.0.0.1 for the example and tests.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RND = new SecureRandom();
    private static final Set<String> AUTHED = Set.of("POST /auth/logout", "GET /user/profile", "POST /wallet/sync",
        "GET /wallet/get-user-wallets", "GET /wallet/get-user-wallet", "GET /wallet/query-user-nfts",
        "POST /wallet/record-pending-transaction", "GET /wallet/query-user-transactions", "GET /wallet/transaction",
        "GET /user/contacts", "POST /user/contact", "GET /mdm/web3/harmony/address-converter");

    private final Object lock = new Object();
    private final JsonObject config;
    private final JsonArray nftTemplates;
    /**
     * Users, codes, sessions, wallets, transactions and contacts live only in this object's memory
     * and are lost when it goes away; users.json is read once, in the constructor.
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // user id -> {id, name, email}
    private final Map<String, Code> codes = new HashMap<>();             // email -> code still usable
    private final Map<String, String> lastCodes = new HashMap<>();       // email -> last code issued
    private final Map<String, Session> sessions = new HashMap<>();       // access token -> session
    private final Map<String, Account> accounts = new HashMap<>();       // user id -> that user's data
    private long tokenLifetime = 3600, seq;
    private HttpServer server;
    private ExecutorService pool;

    private record Code(String code, long expireAtMs) {}
    private record Session(String userId, String access, String refresh, long expireAtMs) {}
    private record Tx(JsonObject tx, String walletId, String adjusted, String contract, long seq) {}
    private record Reply(int status, JsonElement body) {}
    private static final class Account {
        final TreeMap<Long, JsonObject> wallets = new TreeMap<>();
        final List<Tx> txs = new ArrayList<>();
        final Map<String, JsonObject> contacts = new LinkedHashMap<>();
    }
    private static final class Fail extends RuntimeException {
        final int status; final String code; final transient JsonObject data;
        Fail(int status, String code, String msg) { this(status, code, msg, null); }
        Fail(int status, String code, String msg, JsonObject data) { super(msg); this.status = status; this.code = code; this.data = data; }
    }

    /** Reads the data files from -Dbackend.data.dir, else from the first stubs/data above the working directory. */
    public BackendServer() { this(findDataDir()); }

    public BackendServer(Path dataDir) {
        config = read(dataDir.resolve("appconfig.json")).getAsJsonObject();
        nftTemplates = read(dataDir.resolve("nfts.json")).getAsJsonArray();
        for (JsonElement e : read(dataDir.resolve("users.json")).getAsJsonArray()) users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    public synchronized int start() {
        if (server != null) throw new IllegalStateException("already started");
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        server.setExecutor(pool = Executors.newFixedThreadPool(8));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /** The last code issued for this email, or null. */
    public String lastCode(String email) {
        synchronized (lock) { return email == null ? null : lastCodes.get(email.trim().toLowerCase(Locale.ROOT)); }
    }

    /** Lifetime in seconds of the sessions opened from now on (default 3600). */
    public void setTokenLifetime(long seconds) { synchronized (lock) { tokenLifetime = seconds; } }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (lock) { r = dispatch(ex.getRequestMethod(), ex.getRequestURI(), auth, body); }
        } catch (Fail f) {
            r = error(f.status, f.code, f.getMessage(), f.data);
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            r = error(400, "err.request.invalid", "Malformed request: " + e.getMessage(), null);
        } catch (RuntimeException e) {
            r = error(500, "err.internal", String.valueOf(e), null);
        }
        byte[] out = GSON.toJson(r.body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Reply dispatch(String method, URI uri, String authorization, String body) {
        String path = uri.getRawPath();
        for (String prefix : new String[]{"/sdk/", "/sdk-mainnet/"}) {
            if (path.startsWith(prefix)) { path = path.substring(prefix.length() - 1); break; }
        }
        Map<String, String> q = query(uri.getRawQuery());
        String route = method + " " + path;
        switch (route) {
            case "GET /app/appconfig-test.json": return ok(config);
            case "POST /sso/signin": return signIn(json(body));
            case "POST /sso/getcode": return getCode(json(body));
            case "POST /sso/link": return link(json(body));
            case "POST /auth/refreshtoken": return refresh(json(body));
            default:
        }
        String[] seg = path.split("/", -1);
        boolean contactPath = seg.length == 4 && seg[1].equals("user") && seg[2].equals("contact") && !seg[3].isEmpty()
            && Set.of("GET", "PUT", "DELETE").contains(method);
        if (!contactPath && !AUTHED.contains(route)) throw new Fail(404, "err.not.found", "No such endpoint: " + route);
        Session s = authorize(authorization);
        Account a = accounts.computeIfAbsent(s.userId, k -> new Account());
        if (contactPath) return contact(a, method, URLDecoder.decode(seg[3].replace("+", "%2B"), UTF_8), body);
        switch (route) {
            case "POST /auth/logout": sessions.remove(s.access); return okCode();
            case "GET /user/profile": return profile(users.get(s.userId));
            case "POST /wallet/sync": return sync(a, json(body));
            case "GET /wallet/get-user-wallets": return wallets(a, q);
            case "GET /wallet/get-user-wallet": return wallet(a, q);
            case "GET /wallet/query-user-nfts": return nfts(a, q);
            case "POST /wallet/record-pending-transaction": return recordTx(a, json(body));
            case "GET /wallet/query-user-transactions": return transactions(a, q);
            case "GET /wallet/transaction": return transaction(a, q);
            case "GET /user/contacts": return contactReply(o("contacts", new ArrayList<>(a.contacts.values())));
            case "POST /user/contact": {
                JsonObject c = contactOf(json(body), "c" + hex(8));
                a.contacts.put(str(c, "id"), c);
                return contactReply(c);
            }
            default: return convert(q.get("evm"));
        }
    }

    // ---- sign-in, email codes, sessions ----

    private Reply signIn(JsonObject b) {
        String token = ssoToken(b);
        if (!users.containsKey(token)) {
            throw new Fail(403, "err.auth.sso.link.required", "This account must be linked: verify your email",
                o("context", "sso", "email", emailOf(token)));
        }
        return ok(openSession(token));
    }

    private Reply getCode(JsonObject b) {
        String email = need(b, "login").trim().toLowerCase(Locale.ROOT), code = String.format("%06d", RND.nextInt(1_000_000));
        long expireAt = System.currentTimeMillis() + 120_000;
        codes.put(email, new Code(code, expireAt));
        lastCodes.put(email, code);
        // The code is printed to standard output and kept for lastCode rather than being emailed,
        // so the example and tests can read it; it stays usable for 120 seconds, and a new request
        // for the same email replaces it.
        System.out.println("code for " + email + ": " + code);
        return ok(o("expireAt", expireAt));
    }

    private Reply link(JsonObject b) {
        String token = ssoToken(b), email = emailOf(token);
        Code c = codes.get(email);
        if (c == null || !c.code.equals(need(b, "code").trim())) throw new Fail(400, "err.auth.code.invalid", "The verification code is invalid");
        if (System.currentTimeMillis() >= c.expireAtMs) throw new Fail(400, "err.auth.code.expired", "The verification code has expired");
        codes.remove(email);
        users.computeIfAbsent(token, id -> o("id", id, "name", id, "email", email));
        return ok(openSession(token));
    }

    private Reply refresh(JsonObject b) {
        Session s = sessions.get(str(b, "accessToken"));
        if (s == null || !s.refresh.equals(str(b, "refreshToken"))) throw new Fail(401, "err.auth.refresh.invalid", "Invalid access/refresh token pair");
        sessions.remove(s.access);
        return ok(openSession(s.userId));
    }

    private static String ssoToken(JsonObject b) {
        String token = need(b, "token").trim();
        if (token.contains(".") || token.contains("@")) throw new Fail(400, "err.auth.sso.token.invalid", "Invalid SSO token");
        return token;
    }

    private String emailOf(String token) {
        JsonObject u = users.get(token);
        return (u != null ? str(u, "email") : token + "@example.com").toLowerCase(Locale.ROOT);
    }

    private JsonObject openSession(String userId) {
        Session s = new Session(userId, "at." + hex(24), "rt." + hex(24), System.currentTimeMillis() + tokenLifetime * 1000);
        sessions.put(s.access, s);
        return o("accessToken", s.access, "expireAt", s.expireAtMs / 1000, "idToken", "id." + userId + "." + hex(16), "refreshToken", s.refresh);
    }

    private Session authorize(String header) {
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : "";
        Session s = sessions.get(token);
        if (s == null || System.currentTimeMillis() >= s.expireAtMs) throw new Fail(401, "err.auth.unauthorized", "Missing, invalid or expired access token");
        return s;
    }

    private static Reply profile(JsonObject u) {
        return ok(o("profile", o("user", str(u, "id"), "name", str(u, "name"), "email", str(u, "email")), "ackTnC", true,
            "ackPrivacy", true, "hasPwd", false, "referralCode", "REF-" + str(u, "id").toUpperCase(Locale.ROOT)));
    }

    // ---- wallets ----

    private Reply sync(Account a, JsonObject b) {
        JsonArray data = b.getAsJsonArray("data");
        if (data == null) throw new Fail(400, "err.request.invalid", "data is required");
        List<JsonObject> incoming = new ArrayList<>();
        for (JsonElement e : data) {
            JsonElement id = e.getAsJsonObject().get("walletId");
            if (id == null || !id.isJsonPrimitive() || !id.getAsJsonPrimitive().isNumber() || !e.getAsJsonObject().has("currency")) {
                throw new Fail(400, "err.request.invalid", "Each wallet needs a numeric walletId and a currency");
            }
            incoming.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonObject w : incoming) a.wallets.put(w.get("walletId").getAsLong(), w);
        return okCode();
    }

    private Reply wallets(Account a, Map<String, String> q) {
        if (isMode(q, "currencies")) return ok(o("currencies", new ArrayList<>(currencies(a).values())));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : a.wallets.values()) list.add(userWallet(a, w));
        return ok(o("wallets", list));
    }

    private Reply wallet(Account a, Map<String, String> q) {
        if (isMode(q, "currencies")) {
            String id = q.get("id");
            for (JsonObject c : currencies(a).values()) {
                if (id != null && (id.equals(str(c, "externalCurrencyId")) || id.equals(str(c, "assetRef")))) return ok(o("currency", c));
            }
            throw new Fail(404, "err.currency.not.found", "Currency not found: " + id);
        }
        String id = q.get("walletId");
        for (JsonObject w : a.wallets.values()) if (str(w, "walletId").equals(id)) return ok(o("wallet", userWallet(a, w)));
        throw new Fail(404, "err.wallet.not.found", "Wallet not found: " + id);
    }

    private static boolean isMode(Map<String, String> q, String wanted) {
        String mode = q.getOrDefault("mode", "wallets");
        if (!mode.equals("wallets") && !mode.equals("currencies")) throw new Fail(400, "err.request.invalid", "mode must be wallets or currencies");
        return mode.equals(wanted);
    }

    private JsonObject userWallet(Account a, JsonObject w) {
        String id = str(w, "walletId"), cur = str(w, "currency"), token = blankToNull(str(w, "tokenAddress"));
        String address = Objects.toString(str(w, "address"), ""), name = Objects.toString(str(w, "name"), "");
        JsonObject net = network(cur);
        String symbol = str(w, "currencySymbol") != null ? str(w, "currencySymbol") : Objects.toString(str(net, "currency"), "");
        long nftBalance = userNfts(a).stream().filter(n -> id.equals(str(n, "externalWalletId"))).count();
        // Balance, price and fiat are fixed at zero and tokens is always empty, whatever the
        // address holds on its chain.
        return o("_id", id, "name", name, "address", address,
            "alternativeAddress", "1023".equals(cur) && address.matches("0x[0-9a-fA-F]{40}") ? harmony(address) : null,
            "externalWalletId", id, "externalCurrencyId", cur, "balance", "0", "image", net == null ? null : net.get("image"),
            "network", net, "contractAddress", token, "assetRef", assetRef(cur, token), "security", false, "hidden", false,
            "currencyName", Objects.toString(str(net, "name"), name), "currencySymbol", symbol, "price", "0", "tokens", List.of(),
            "type", "501".equals(cur) ? "SOLANA" : "0".equals(cur) ? "BITCOIN" : "EVM", "nftBalance", nftBalance, "fiat", 0);
    }

    /** The user's wallets grouped by asset (currency, plus token address for token wallets). */
    private Map<String, JsonObject> currencies(Account a) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject w : a.wallets.values()) {
            JsonObject uw = userWallet(a, w), cw = uw.deepCopy();
            JsonObject c = groups.computeIfAbsent(str(uw, "assetRef"), ref -> {
                String cur = str(uw, "externalCurrencyId");
                JsonObject net = network(cur);
                int decimals = "501".equals(cur) ? 9 : "0".equals(cur) ? 8 : 18;
                return o("externalCurrencyId", cur, "currencyName", uw.get("currencyName"), "currencySymbol", uw.get("currencySymbol"),
                    "tokenDecimals", decimals, "rpcUrl", str(net, "rpcUrl"), "currency", uw.get("currencySymbol"), "balance", "0",
                    "price", "0", "assetRef", ref, "wallets", new JsonArray(), "supportedChains", net == null ? List.of() : List.of(net),
                    "decimals", decimals, "image", net == null ? null : net.get("image"), "fiat", 0);
            });
            for (String k : List.of("currencyName", "currencySymbol", "price", "tokens", "type", "nftBalance", "fiat")) cw.remove(k);
            c.getAsJsonArray("wallets").add(cw);
        }
        return groups;
    }

    /** The configured network (testnet first, then mainnet) whose externalCurrencyId is this currency. */
    private JsonObject network(String currency) {
        for (String list : new String[]{"testnet", "mainnet"}) {
            for (JsonElement e : networks().getAsJsonArray(list)) if (Objects.equals(currency, str(e.getAsJsonObject(), "externalCurrencyId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The chain's own currency id where the config's mappedBip44 gives one, else bip44. */
    private String adjusted(String chainId, String bip44) {
        JsonObject mb = networks().getAsJsonObject("mappedBip44");
        return chainId != null && mb.has(chainId) ? str(mb.getAsJsonObject(chainId), "id") : bip44;
    }

    private JsonObject networks() { return config.getAsJsonObject("supportedNetwork"); }

    private static String assetRef(String currency, String token) {
        return token == null ? currency : currency + ":" + token.toLowerCase(Locale.ROOT);
    }

    // ---- NFTs: every template, held by the user's coin wallet of the NFT's chain once one is synced ----

    private List<JsonObject> userNfts(Account a) {
        List<JsonObject> out = new ArrayList<>();
        // Every template is listed for every account, whether or not the user owns that NFT; only
        // the holding wallet depends on which wallets were synced.
        for (JsonElement e : nftTemplates) {
            JsonObject n = e.getAsJsonObject().deepCopy(), inner = n.getAsJsonObject("nft");
            String cur = adjusted(str(inner, "chainId"), str(inner, "bip44"));
            for (JsonObject w : a.wallets.values()) {
                if (cur != null && cur.equals(str(w, "currency")) && blankToNull(str(w, "tokenAddress")) == null) {
                    String id = str(w, "walletId");
                    n.addProperty("externalWalletId", id);
                    n.add("wallets", el(List.of(o("lastOwner", w.get("address"), "walletId", id, "externalWalletId", id, "balance", n.get("balance")))));
                    break;
                }
            }
            out.add(n);
        }
        return out;
    }

    private Reply nfts(Account a, Map<String, String> q) {
        String wallet = blankToNull(q.get("wallet")), text = blankToNull(q.get("q"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : userNfts(a)) {
            String name = Objects.toString(str(n.getAsJsonObject("nft"), "name"), "").toLowerCase(Locale.ROOT);
            if ((wallet == null || wallet.equals(str(n, "externalWalletId"))) && (text == null || name.contains(text.toLowerCase(Locale.ROOT)))) all.add(n);
        }
        return ok(o("data", o("entries", page(all, q), "total", all.size())));
    }

    // ---- transactions ----

    private Reply recordTx(Account a, JsonObject b) {
        JsonObject d = b.getAsJsonObject("data");
        if (d == null) throw new Fail(400, "err.request.invalid", "data is required");
        for (String k : new String[]{"walletId", "bip44", "chainId", "txId", "from", "type", "gasPriceTxFee"}) need(d, k);
        String txId = str(d, "txId");
        JsonElement ts = d.get("timestamp"), ctx = d.get("context");
        // A recorded transaction keeps status 0 and no events for good, since nothing here follows
        // the chain to confirm it.
        JsonObject t = o("_id", txId, "type", str(d, "type"), "hash", txId, "desc", str(d, "desc"), "to", Objects.toString(str(d, "to"), ""),
            "from", str(d, "from"), "fee", o("amount", str(d, "gasPriceTxFee"), "gasLimit", str(d, "gasLimit")), "nonce", d.get("nonce"),
            "status", 0, "chainId", str(d, "chainId"), "bip44", str(d, "bip44"),
            "time", ts == null || ts.isJsonNull() ? System.currentTimeMillis() : ts.getAsLong(), "func", str(d, "func"),
            "sourceUrl", str(d, "sourceUrl"), "events", List.of(), "tags", List.of(), "context", ctx != null && ctx.isJsonObject() ? ctx : null);
        a.txs.removeIf(x -> str(x.tx, "_id").equals(txId));
        a.txs.add(new Tx(t, str(d, "walletId"), adjusted(str(d, "chainId"), str(d, "bip44")), blankToNull(str(d, "contractAddress")), ++seq));
        return ok(o("data", t));
    }

    private Reply transactions(Account a, Map<String, String> q) {
        String wallet = blankToNull(q.get("wallet")), ref = blankToNull(q.get("assetRef")), bip44 = blankToNull(q.get("bip44")),
            token = blankToNull(q.get("tokenAddress"));
        List<Tx> all = new ArrayList<>();
        for (Tx x : a.txs) {
            if ((wallet == null || wallet.equals(x.walletId)) && bip44Matches(x, bip44) && (token == null || token.equalsIgnoreCase(x.contract))
                && (ref == null || ref.equalsIgnoreCase(assetRef(x.adjusted, x.contract)))) all.add(x);
        }
        all.sort(Comparator.comparingLong((Tx x) -> x.tx.get("time").getAsLong()).thenComparingLong(Tx::seq).reversed());
        List<JsonObject> entries = new ArrayList<>();
        for (Tx x : page(all, q)) entries.add(x.tx);
        int limit = intParam(q, "limit", 0), offset = intParam(q, "offset", 0);
        return ok(o("data", o("entries", entries, "total", all.size(), "page", limit > 0 ? offset / limit + 1 : 1)));
    }

    private Reply transaction(Account a, Map<String, String> q) {
        String id = blankToNull(q.get("id")), chainId = blankToNull(q.get("chainId"));
        if (id == null) throw new Fail(400, "err.request.invalid", "id is required");
        for (Tx x : a.txs) {
            if (id.equals(str(x.tx, "_id")) && (chainId == null || chainId.equals(str(x.tx, "chainId"))) && bip44Matches(x, blankToNull(q.get("bip44")))) {
                return ok(o("data", x.tx));
            }
        }
        throw new Fail(404, "err.transaction.not.found", "Transaction not found: " + id);
    }

    private static boolean bip44Matches(Tx x, String bip44) {
        return bip44 == null || bip44.equals(str(x.tx, "bip44")) || bip44.equals(x.adjusted);
    }

    // ---- contacts ----

    private Reply contact(Account a, String method, String id, String body) {
        if (!a.contacts.containsKey(id)) throw new Fail(404, "err.contact.not.found", "Contact not found: " + id);
        if (method.equals("GET")) return contactReply(a.contacts.get(id));
        if (method.equals("DELETE")) { a.contacts.remove(id); return okCode(); }
        JsonObject c = contactOf(json(body), id);
        a.contacts.put(id, c);
        return contactReply(c);
    }

    private static JsonObject contactOf(JsonObject b, String id) {
        List<JsonObject> wallets = new ArrayList<>();
        JsonElement ws = b.get("wallets");
        if (ws != null && !ws.isJsonNull()) {
            for (JsonElement e : ws.getAsJsonArray()) {
                JsonObject w = e.getAsJsonObject();
                wallets.add(o("id", Objects.toString(str(w, "id"), hex(8)), "name", Objects.toString(str(w, "name"), ""), "address", need(w, "address")));
            }
        }
        return o("id", id, "name", need(b, "name"), "photo", str(b, "photo"), "wallets", wallets);
    }

    private static Reply contactReply(JsonObject data) { return ok(o("data", data, "responseCode", "ok")); }

    // ---- Harmony address converter: bech32 (BIP-173) of the 20 address bytes, hrp "one" ----

    private static Reply convert(String evm) {
        if (evm == null || !evm.matches("0[xX][0-9a-fA-F]{40}")) throw new Fail(400, "err.address.invalid", "evm must be a 0x-prefixed 20-byte hex address");
        return ok(o("result", harmony(evm)));
    }

    private static String harmony(String evm) {
        int[] data = new int[32];
        int acc = 0, bits = 0, n = 0;
        for (int i = 2; i < 42; i += 2) {
            acc = ((acc << 8) | Integer.parseInt(evm.substring(i, i + 2), 16)) & 0xfff;
            for (bits += 8; bits >= 5; bits -= 5) data[n++] = (acc >> (bits - 5)) & 31;
        }
        return bech32("one", data); // 160 bits fill exactly 32 groups of 5: no padding
    }

    /** BIP-173 bech32 encoding of 5-bit values under a lower-case hrp. */
    static String bech32(String hrp, int[] data) {
        int n = hrp.length(), chk = 1;
        int[] values = new int[2 * n + 1 + data.length + 6];
        for (int i = 0; i < n; i++) { values[i] = hrp.charAt(i) >> 5; values[n + 1 + i] = hrp.charAt(i) & 31; }
        System.arraycopy(data, 0, values, 2 * n + 1, data.length);
        int[] gen = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        for (int v : values) {
            int top = chk >>> 25;
            chk = ((chk & 0x1ffffff) << 5) ^ v;
            for (int i = 0; i < 5; i++) if (((top >> i) & 1) != 0) chk ^= gen[i];
        }
        chk ^= 1;
        String charset = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
        StringBuilder sb = new StringBuilder(hrp).append('1');
        for (int d : data) sb.append(charset.charAt(d));
        for (int i = 0; i < 6; i++) sb.append(charset.charAt((chk >> (5 * (5 - i))) & 31));
        return sb.toString();
    }

    // ---- helpers ----

    /** A JSON object from key/value pairs; values are JsonElements or anything Gson serializes (null drops the key on output). */
    private static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) obj.add((String) kv[i], el(kv[i + 1]));
        return obj;
    }

    private static JsonElement el(Object v) { return v instanceof JsonElement e ? e : GSON.toJsonTree(v); }

    private static Reply ok(JsonElement body) { return new Reply(200, body); }

    private static Reply okCode() { return ok(o("responseCode", "ok")); }

    private static Reply error(int status, String code, String msg, JsonObject data) {
        return new Reply(status, o("code", String.valueOf(status), "responseCode", code, "errorType", "aag", "error", msg, "data", data));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int offset = intParam(q, "offset", 0), limit = intParam(q, "limit", Integer.MAX_VALUE);
        return all.subList(Math.min(offset, all.size()), (int) Math.min((long) offset + limit, all.size()));
    }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        String v = blankToNull(q.get(key));
        if (v == null) return dflt;
        if (!v.trim().matches("\\d{1,9}")) throw new Fail(400, "err.request.invalid", key + " must be a non-negative integer");
        return Integer.parseInt(v.trim());
    }

    private static JsonObject json(String body) {
        JsonElement e = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
        if (!e.isJsonObject()) throw new Fail(400, "err.request.invalid", "Body must be a JSON object");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject obj, String key) {
        String s = str(obj, key);
        if (s == null || s.isBlank()) throw new Fail(400, "err.request.invalid", key + " is required");
        return s;
    }

    private static String blankToNull(String s) { return s == null || s.isBlank() ? null : s; }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            int i = p.indexOf('=');
            if (!p.isEmpty()) m.putIfAbsent(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static JsonElement read(Path p) {
        try { return JsonParser.parseString(Files.readString(p)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static Path findDataDir() {
        String prop = System.getProperty("backend.data.dir");
        if (prop != null) return Paths.get(prop);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isRegularFile(d.resolve("stubs/data/appconfig.json"))) return d.resolve("stubs/data");
        }
        throw new IllegalStateException("stubs/data not found; set -Dbackend.data.dir");
    }
}
