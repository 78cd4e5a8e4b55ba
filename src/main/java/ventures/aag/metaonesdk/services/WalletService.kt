/*
 * Wraps the CYBAVO wallet SDK for the app: it configures the SDK, signs users in or up, manages
 * PIN codes and backup challenges, and lists, creates and signs with wallets. Auth and wallet
 * calls go through lazily fetched Auth and Wallets instances. Callback-style methods hand the
 * caller's callback to the SDK, directly or wrapped in an adapter. Most suspend methods switch to
 * Dispatchers.Default and suspend in suspendCoroutine until a callback object resumes them. Wallet
 * provisioning chains these calls: getExternalWallet normalises addresses, getOrCreateCurrency
 * makes sure the token currency exists, and then an existing wallet is reused or a new one is
 * created. createAccountWallets creates wallets for auto-created networks with bounded retries and
 * then syncs the wallet list to the backend API.
 */
package ventures.aag.metaonesdk.services

import android.content.Context
import android.util.Log

import com.cybavo.wallet.service.WalletSdk
import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.Auth
import com.cybavo.wallet.service.auth.SignInState
import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import com.cybavo.wallet.service.auth.results.GetUserStateResult
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import com.cybavo.wallet.service.auth.results.SignInResult
import com.cybavo.wallet.service.auth.results.SignUpResult
import com.cybavo.wallet.service.auth.results.ValidatePinCodeResult
import com.cybavo.wallet.service.auth.results.VerifyRestoreQuestionsResult
import com.cybavo.wallet.service.wallet.Currency
import com.cybavo.wallet.service.wallet.Wallet
import com.cybavo.wallet.service.wallet.Wallets
import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.CreateWalletResult
import com.cybavo.wallet.service.wallet.results.GetCurrenciesResult
import com.cybavo.wallet.service.wallet.results.GetEstimateGasResult
import com.cybavo.wallet.service.wallet.results.GetNonceResult
import com.cybavo.wallet.service.wallet.results.GetTransactionFeeResult
import com.cybavo.wallet.service.wallet.results.GetWalletsResult
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult
import com.cybavo.wallet.service.wallet.results.SignMessageResult
import com.cybavo.wallet.service.wallet.results.SignedRawTxResult

import java.util.Date
import java.util.UUID

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import ventures.aag.metaonesdk.BuildConfig
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.models.fromM1toCybavoCallback
import ventures.aag.metaonesdk.repository.AppRepository

import unnamed.StorageService

class WalletService {
    /**
     * Builds the SDK configuration from ConfigProvider.WALLET_URL and the API code string, then
     * passes it with the context to WalletSdk.init.
     */
    fun initialize(context: Context) {
        val config = WalletSdk.Configuration(
            ConfigProvider.WALLET_URL,
            "YOUR_WALLET_API_CODE"
        )

        WalletSdk.init(context, config)
    }

    /**
     * Public cache of the Auth instance, so a value assigned from outside is what getAuth returns.
     * Every auth method below calls through getAuth()?., so while it is null those calls do
     * nothing and their callbacks are never invoked.
     */
    var mAuth: Auth? = null

    private fun getAuth(): Auth? {
        if (mAuth == null) {
            mAuth = Auth.getInstance()
        }

        return mAuth
    }

    var mWallets: Wallets? = null

    /**
     * Fills mWallets on the first call, but always returns the result of a fresh
     * Wallets.getInstance() call. As with getAuth, a null result turns each wallet call below into
     * a no-op.
     */
    private fun getWallets(): Wallets? {
        if (mWallets == null)
            mWallets = Wallets.getInstance()

        return Wallets.getInstance()
    }

    fun signInWithToken(
        token: String,
        identityProvider: String,
        callback: Callback<SignInResult>
    ) {
        getAuth()?.signIn(token, identityProvider, callback)
    }

    fun signUpWalletAccount(
        tokenId: String,
        identityProvider: String,
        callback: Callback<SignUpResult>
    ) {
        getAuth()?.signUp(tokenId, identityProvider, callback)
    }

    fun signOut() {
        getAuth()?.signOut()
    }

    fun signInState(): SignInState? {
        return getAuth()?.signInState
    }

    /**
     * Makes sure a wallet SDK session exists before wallet work. It reports success at once when
     * the stored status is UNAUTHORISED, or when the last wallet sign-in is recent and the SDK
     * still reports SIGNED_IN. Otherwise it signs in with the stored wallet id token under the
     * "AAG" provider. The optional callback receives true or an ErrorResponse.
     */
    fun initializeUserSession(callback: M1EnqueueCallback<Boolean>? = null) {
        var currentToken = StorageService.getWalletIdToken()
        // The window is 60 × 30 = 1800 units of currentTimeUnix(). For example, with a stored
        // sign-in time of 1000 and a current time of 2500, 1000 > 700 holds and the session counts
        // as recent.
        var signedInWithinLast30Minutes =
            StorageService.getWalletIdLastTimeSignedIn() > (currentTimeUnix() - (60 * 30))
        var isWalletCybavoSessionAlive =
            WalletService().signInState() == SignInState.SIGNED_IN

        // unauthorised, or a recent wallet session is still alive: no wallet sign-in needed
        if (StorageService.getSessionActivityStatus() == SessionActivityStatus.UNAUTHORISED || (signedInWithinLast30Minutes && isWalletCybavoSessionAlive)) {
            callback?.onSuccess(true)
            return
        }

        // A successful sign-in refreshes the stored last sign-in time. The next call inside the
        // window can then skip signing in, provided the SDK is still signed in.
        WalletService().signInWithToken(
            currentToken,
            "AAG",
            object : Callback<SignInResult> {
                override fun onError(error: Throwable?) {
                    var errorConverted = ErrorResponse.fromWalletErrorString(error?.message)

                    // Only the "157" response code leads to a sign-up with the same token and
                    // provider. The sign-up result then reaches the caller through
                    // InitializeUserSessionCallback, which also receives the converted error and
                    // this service.
                    if (errorConverted.responseCode == "157") {
                        // initiate create account on cybavo as this appear to be new user account
                        signUpWalletAccount(
                            currentToken,
                            "AAG",
                            InitializeUserSessionCallback(callback, errorConverted, this@WalletService)
                        )
                    } else {
                        callback?.onError(ErrorResponse.fromWalletErrorString(error?.message))
                    }

                }

                override fun onResult(result: SignInResult?) {
                    StorageService.setWalletIdLastTimeSignedIn()
                    callback?.onSuccess(true)
                }
            })
    }

    fun getUserState(callback: Callback<GetUserStateResult>?) {
        // The caller's nullable callback is wrapped in UserStateCallback instead of going to the
        // SDK directly.
        getAuth()?.getUserState(UserStateCallback(callback))
    }

    fun setupPinCode(pinSecret: String, callback: Callback<Boolean>) {
        // PIN setup runs through the wallet-creating path with retried set to 0.
        // SetupPinCodeCallback adapts the caller's Boolean callback to the
        // Callback<GetWalletsResult> that this path expects.
        setupPinWithWalletCreate(pinSecret, 0, SetupPinCodeCallback(callback))
    }

    fun resetPinCode(
        pinSecret: String, challenges: Signing.BackupChallenges,
        callback: Callback<Boolean>
    ) {
        // Restores the PIN with the three backup challenge answers, passed in the order
        // challenge1, challenge2, challenge3.
        getAuth()?.restorePinCode(
            pinSecret,
            challenges.challenge1,
            challenges.challenge2,
            challenges.challenge3,
            ResetPinCodeCallback(callback)
        )
    }

    suspend fun setupBackupChallenge(
        pinSecret: String, challenges: Signing.BackupChallenges,
        callback: Callback<SetupBackupChallengeResult>
    ): SetupBackupChallengeResult? {
        // Takes both the caller's callback and a continuation, both handed to
        // SetupBackupChallengeCallback. The function suspends until that object resumes the
        // continuation, and returns whatever value it resumes with.
        return withContext(Dispatchers.Default) { // thread pool for computation
            suspendCoroutine { continuation ->
                getAuth()?.setupBackupChallenge(
                    pinSecret,
                    challenges.challenge1,
                    challenges.challenge2,
                    challenges.challenge3,
                    SetupBackupChallengeCallback(callback, continuation)
                )
            }
        }
    }


    fun getRestoreQuestions(callback: Callback<GetRestoreQuestionsResult>) {
        getAuth()?.getRestoreQuestions(callback)
    }

    fun verifyRestoreQuestions(
        challenges: Signing.BackupChallenges,
        callback: Callback<VerifyRestoreQuestionsResult>
    ) {
        getAuth()?.verifyRestoreQuestions(
            challenges.challenge1,
            challenges.challenge2,
            challenges.challenge3,
            callback
        )
    }


    /* This checks for valid pin code */
    fun validatePinCode(pinSecret: String, callback: Callback<ValidatePinCodeResult>) {
        getAuth()?.validatePinCode(pinSecret, callback)
    }


    fun setupPinWithWalletCreate(
        pinSecret: String, retried: Int = 0, callback: Callback<GetWalletsResult>
    ) {
        // The retry count and the PIN are handed to SetupPinCallback together with this service,
        // so any follow-up work after PIN setup can reach the methods here.
        getAuth()?.setupPinCode(
            pinSecret, SetupPinCallback(callback, this, pinSecret, retried)
        )
    }


    suspend fun createWalletAsync(
        currencyId: Long,
        tokenAddress: String?,
        parentWalletId: Long,
        name: String,
        pinSecret: String,
        extras: Map<String, String?>?,
    ): CreateWalletResult? {
        return withContext(Dispatchers.Default) { // thread pool for computation
            // Suspends until CreateWalletCallback resumes the continuation. A null extras map and
            // a null token address are passed through to the SDK unchanged.
            suspendCoroutine { continuation ->
                getWallets()?.createWallet(
                    currencyId,
                    tokenAddress,
                    parentWalletId,
                    name,
                    pinSecret,
                    extras,
                    CreateWalletCallback(continuation)
                )
            }
        }
    }


    /**
     * Reads all wallets from the SDK and, when there is at least one, posts them to the backend
     * before returning them. When the list is null or empty, no request is sent and an empty array
     * is returned.
     */
    suspend fun syncAndReturnWallets(): Array<Wallet> {
        return withContext(Dispatchers.Default) {
            val wallets = getAllWalletsAsync()
            val walletArray = wallets?.wallets

            // sync wallet to api if available
            if (walletArray != null && walletArray.isNotEmpty()) {
                val requestData =
                    WalletsAPIModel.SyncWalletsRequest(true, false, walletArray)
                // execute() blocks the current thread until the HTTP response arrives, which is
                // why this runs inside withContext(Dispatchers.Default). A non-2xx response is
                // turned into a Throwable carrying the error body text.
                var syncWalletResult = ApiClient.getWallets().syncWallet(requestData).execute()

                if (syncWalletResult.isSuccessful) {
                    walletArray
                } else {
                    throw Throwable(syncWalletResult.errorBody()?.string() ?: "Unknown error")
                }
            } else {
                arrayOf()
            }
        }
    }

    /**
     * Creates a wallet for each supported network marked for auto-creation, then syncs and returns
     * the full wallet list.
     */
    suspend fun createAccountWallets(pinSecret: String, retried: Int): Array<Wallet> {
        // autoCreate must be non-null for every supported network, because !! throws otherwise.
        // Networks whose externalCurrencyId is "60" are always left out, and a null network list
        // yields no currencies.
        var listOfCurrencies = getSupportedNetworks()?.filter {
                currency -> currency.autoCreate!! && currency.externalCurrencyId.toString() != "60"
        } ?: emptyList()

        // if this is a retried round, check against newly assigned wallets
        if (retried > 0) {
            var wallets = getAllWalletsAsync()

            // A currency survives only if no existing wallet has the same currency id, compared as
            // strings. For example, a wallet with currency 3 removes a network with
            // externalCurrencyId 3. If the wallet list itself is null, every currency is kept.
            listOfCurrencies = listOfCurrencies.filter { currency ->
                wallets?.wallets?.none {
                    wallet -> wallet.currency.toString() == currency.externalCurrencyId.toString()
                } ?: true
            }
        }

        if (listOfCurrencies.isEmpty()) {
            return syncAndReturnWallets()
        }

        // Only Exception is caught here. syncAndReturnWallets signals a failed sync with a plain
        // Throwable, which is not an Exception, so that failure propagates instead of starting
        // another round.
        try {
            val createWalletResults = mutableListOf<Deferred<CreateWalletResult?>>()
            // coroutineScope returns only after every child started inside it has finished. A
            // failing child makes it throw into the catch below, and awaitAll rethrows the first
            // failure of any Deferred in the list.
            coroutineScope { createAccountWalletsJobs(
                listOfCurrencies,
                createWalletResults,
                this@WalletService,
                pinSecret
            ) }
            createWalletResults.awaitAll()

            return syncAndReturnWallets()
        } catch (error: Exception) {
            // failures fall through to the retry below
        }

        // last attempt retried 10 times
        if (retried >= 10) {
            // When called with retried 0, failed rounds recurse with 1, 2, and so on up to 10.
            // That gives at most eleven creation rounds. After the round at 10 fails, the current
            // wallets are synced and returned without raising an error.
            return syncAndReturnWallets()
        }

        // retry create wallets again for newly failures only (total 10 times)
        return createAccountWallets(pinSecret, retried + 1)
    }


    suspend fun getAllWalletsAsync(): GetWalletsResult? {
        return withContext(Dispatchers.Default) { // thread pool for computation
            // Suspends until GetAllWalletsCallback resumes the continuation, and returns the value
            // it resumes with.
            suspendCoroutine { continuation ->
                getWallets()?.getWallets(GetAllWalletsCallback(continuation))
            }
        }
    }


    fun getNextNonce(walletId: Long, callback: Callback<GetNonceResult>) {
        getWallets()?.getNonce(walletId, callback)
    }

    fun estimateTransactionFee(currencyId: Long, callback: Callback<GetTransactionFeeResult>) {
        getWallets()?.getTransactionFee(currencyId, callback)
    }

    fun estimateTransactionGasLimit(
        walletId: Long,
        tx: String,
        callback: Callback<GetEstimateGasResult>
    ) {
        getWallets()?.estimateGas(walletId, tx, callback)
    }

    fun signCurrencyTransaction(
        walletId: Long, toAddress: String, amount: String,
        transactionFee: String, description: String, pinSecret: String,
        extras: Map<String?, Any?>?,
        callback: Callback<CreateTransactionResult>?
    ) {
        // Logs every transaction field except pinSecret at error level, together with the current
        // time in milliseconds.
        Log.e(
            "signCurrencyTransaction",
            "walletId: $walletId, toAddress: $toAddress, amount: $amount, transactionFee:$transactionFee, description:$description, extras: $extras, time: ${Date().time}"
        )
        getWallets()?.createTransaction(
            walletId, toAddress, amount,
            transactionFee, description, pinSecret, extras, callback
        )
    }

    fun signCancelTransaction(
        fromExternalWalletId: Long, txId: String, transactionFee: String,
        pinSecret: String,
        callback: Callback<ReplaceTransactionResult>?
    ) {
        // Makes the same SDK cancellation call as cancelTransaction below, but with an SDK-typed
        // nullable callback instead of an M1EnqueueCallback.
        getWallets()?.cancelTransaction(
            fromExternalWalletId, txId, transactionFee, pinSecret, callback
        )

    }

    suspend fun getCurrenciesAsync(): GetCurrenciesResult? {
        return withContext(Dispatchers.Default) {
            suspendCoroutine { continuation ->
                getWallets()?.getCurrencies(GetCurrenciesCallback(continuation))
            }
        }
    }


    suspend fun addContractCurrency(
        externalAdjustedBip44: String,
        tokenAddress: String,
        pinSecret: String,
    ): AddContractCurrenciesResult? {
        return withContext(Dispatchers.Default) {
            // toLong throws NumberFormatException for a non-numeric id. Unlike the callback
            // overload below, this variant passes tokenAddress without case adaptation.
            suspendCoroutine { continuation ->
                getWallets()?.addContractCurrency(
                    externalAdjustedBip44.toLong(), tokenAddress,
                    pinSecret, AddContractCurrencyCallback(continuation)
                )
            }
        }
    }


    fun signEventTransaction(
        walletId: Long, tx: String, pinSecret: String,
        callback: Callback<SignedRawTxResult>,
    ) {
        // Signing goes through the SDK's walletConnect transaction signer, and the signed raw
        // transaction arrives in the callback.
        getWallets()?.walletConnectSignTransaction(walletId, tx, pinSecret, callback)
    }

    fun cancelEventTransaction(
        walletId: Long, accessId: String, transactionFee: String,
        pinSecret: String, callback: Callback<CreateTransactionResult>,
    ) {
        getWallets()?.cancelWalletConnectTransaction(
            walletId, accessId, transactionFee, pinSecret, callback
        )
    }


    fun cancelTransaction(
        fromWalletId: Long,
        txId: String,
        transactionFee: String,
        pinSecret: String,
        callback: M1EnqueueCallback<ReplaceTransactionResult>
    ) {
        // fromM1toCybavoCallback turns the M1EnqueueCallback into the SDK callback type that
        // cancelTransaction expects.
        getWallets()?.cancelTransaction(
            fromWalletId, txId, transactionFee, pinSecret,
            fromM1toCybavoCallback(callback)
        )
    }


    suspend fun signMessage(
        walletId: Long, message: String, pinSecret: String,
        extras: Map<String?, Any?>?, callback: Callback<SignMessageResult>? = null
    ): SignMessageResult? {
        return withContext(Dispatchers.Default) { // thread pool for computation
            // The optional callback and the continuation both go to SignMessageCallback. The
            // function returns only once that object resumes the continuation.
            suspendCoroutine { continuation ->
                getWallets()?.signMessage(
                    walletId, message, pinSecret, extras,
                    SignMessageCallback(callback, continuation)
                )
            }
        }
    }

    fun signTypedMessage(
        walletId: Long,
        typedData: String,
        pinSecret: String,
        callback: Callback<SignedRawTxResult>,
    ) {
        getWallets()?.walletConnectSignTypedData(walletId, typedData, pinSecret, callback)
    }


    // util function to get case sensitive compatible address
    fun caseSensitiveAdapt(address: String?, bip44: String?): String {
        // Only bip44 501 keeps the address as given. Any other id, a non-numeric id or a null id
        // lowercases the address. For example, ("0xAbC", "60") gives "0xabc" and ("AbC", "501")
        // gives "AbC"; a null address gives "".
        val caseSensitiveNetworks = listOf(501)
        val bip44Int = bip44?.toIntOrNull()
        return if (caseSensitiveNetworks.contains(bip44Int)) {
            address ?: ""
        } else {
            return address?.lowercase() ?: ""
        }
    }

    fun getSupportedNetworks(): Array<ventures.aag.metaonesdk.models.Wallets.Network>? {
        val config = AppRepository.getAppConfig()

        // Debug builds read the testnet list and release builds read the mainnet list. The result
        // is null when no app config is stored.
        return if (BuildConfig.DEBUG) {
            config?.supportedNetwork?.testnet
        } else {
            config?.supportedNetwork?.mainnet
        }
    }


    suspend fun getConvertedAddressFormat(
        address: String,
        chainId: String,
        bip44: String,
    ): String? {
        val externalAdjustedBip44 =
            CurrencyHelper.getAdjustedExternalCurrencyId(chainId, bip44)

        // Only the adjusted id "1023" goes through the backend converter. That request blocks in
        // the caller's context, because this function does not switch dispatcher. A failed
        // response or a null result falls back to the original address.
        if (listOf("1023").contains(externalAdjustedBip44)) {
            val convertedAddressFormatResultRaw =
                ApiClient.getWallets().getConvertedAddress(address).execute()

            return if (convertedAddressFormatResultRaw.isSuccessful &&
                convertedAddressFormatResultRaw.body() != null &&
                convertedAddressFormatResultRaw.body()!!.result != null
            ) {
                convertedAddressFormatResultRaw.body()!!.result
            } else {
                return address
            }
        }

        return address
    }


    fun addContractCurrency(
        externalAdjustedBip44: String,
        tokenAddress: String,
        pinSecret: String,
        callback: M1EnqueueCallback<AddContractCurrenciesResult>
    ) {
        // Case-adapts the token address for the given id and parses the id as a Long, which throws
        // NumberFormatException if the id is not numeric.
        getWallets()?.addContractCurrency(
            externalAdjustedBip44.toLong(),
            caseSensitiveAdapt(tokenAddress, externalAdjustedBip44),
            pinSecret,
            fromM1toCybavoCallback(callback)
        )
    }

    suspend fun addContractCurrencyAsync(
        externalAdjustedBip44: String,
        tokenAddress: String,
        pinSecret: String,
    ): AddContractCurrenciesResult? {
        // The four-argument call resolves to the callback overload above, which adapts the address
        // again. Lowercasing twice gives the same text as lowercasing once. The coroutine stays
        // suspended until AddContractCurrencyAsyncCallback resumes it.
        return suspendCancellableCoroutine { continuation ->
            val addContractCurrencyCallback = AddContractCurrencyAsyncCallback(continuation)

            addContractCurrency(
                externalAdjustedBip44,
                caseSensitiveAdapt(tokenAddress, externalAdjustedBip44),
                pinSecret,
                addContractCurrencyCallback
            )
        }
    }


    suspend fun getOrCreateCurrency(
        chainId: String,
        bip44: String,
        tokenAddress: String,
        pin: String,
        externalWalletId: String? = null,
    ): Currency {
        val externalAdjustedBip44 =
            CurrencyHelper.getAdjustedExternalCurrencyId(chainId, bip44)

        // find a currency matching both the token address and the adjusted currency id
        val getCurrenciesResponse = getCurrenciesAsync()

        // A currency matches when its token address, case-adapted with the raw bip44, equals the
        // requested one, and its adjusted currency id equals the adjusted id for chainId and
        // bip44.
        val selectedCurrency = getCurrenciesResponse?.currencies?.find { currency ->
            caseSensitiveAdapt(currency.tokenAddress, bip44) ==
                    caseSensitiveAdapt(tokenAddress, bip44) &&
                    CurrencyHelper.getAdjustedExternalCurrencyId(
                        chainId,
                        currency.currency.toString(),
                    ) == externalAdjustedBip44
        }

        selectedCurrency?.let {
            return selectedCurrency
        }


        val contractAddressCaseSensitiveAdjusted =
            caseSensitiveAdapt(tokenAddress, bip44)

        // The currency is added without checking the result. The recursive call then repeats the
        // lookup, so this function returns only once the currency list contains a match.
        addContractCurrencyAsync(
            externalAdjustedBip44,
            contractAddressCaseSensitiveAdjusted,
            pin,
        )

        return getOrCreateCurrency(chainId, bip44, tokenAddress, pin, externalWalletId)
    }


    fun getWalletName(bip44: String, tokenAddress: String): String {
        // Produces a random UUID, a dash, and the case-adapted token address. For example, with
        // bip44 "60" and "0xAbC" the name ends in "-0xabc".
        return UUID.randomUUID().toString() + "-" + caseSensitiveAdapt(
            tokenAddress, bip44
        )
    }

    fun getWalletCreateExtras(
        selectedCurrency: Long,
        bip44: String,
        tokenAddress: String,
    ): Map<String, String?> {
        // Only currency 194 gets an "account_name" extra, which is "wallet-" plus a fresh
        // getWalletName value. Every other currency gets an empty map.
        return if (selectedCurrency == 194L) mutableMapOf("account_name" to "wallet-" + getWalletName(
                bip44,
                tokenAddress
            ))
            else mutableMapOf()
    }


    /**
     * Returns the id, as text, of a wallet for the token under the given parent wallet, creating
     * the currency and the wallet when they do not exist yet.
     */
    suspend fun getExternalWallet(
        chainId: String,
        bip44: String,
        tokenAddress: String,
        parentWalletDataAddress: String,
        parentWalletExternalId: String?,
        pin: String,
        externalWalletId: String? = null,
    ): String? {
        val externalAdjustedBip44 =
            CurrencyHelper.getAdjustedExternalCurrencyId(chainId, bip44)
        // Both addresses are converted and case-adapted before the externalWalletId check, so the
        // converter request for "1023" runs even when the function then returns early.
        val tokenAddressConvertedCaseAdapted = caseSensitiveAdapt(
            getConvertedAddressFormat(tokenAddress, chainId, bip44),
            bip44
        )
        val parentWalletAddressConvertedCaseAdapted = caseSensitiveAdapt(
            getConvertedAddressFormat(parentWalletDataAddress, chainId, bip44),
            bip44
        )

        // A non-empty externalWalletId returns null straight away. A null or empty id continues
        // with the lookup.
        if (externalWalletId?.isEmpty() == false) {
            return null
        }

        val selectedCurrency =
            getOrCreateCurrency(chainId, bip44, tokenAddress, pin, externalWalletId)

        val walletsResult = getAllWalletsAsync()
        // A wallet is reused only if three things match: the converted token address, the adjusted
        // currency id, and the converted parent address, compared against the wallet's own
        // address.
        val filteredWallet = walletsResult?.wallets?.find {
            wallet ->
            (tokenAddressConvertedCaseAdapted == caseSensitiveAdapt(wallet.tokenAddress, bip44)) &&
                    (externalAdjustedBip44 ==
                            CurrencyHelper.getAdjustedExternalCurrencyId(
                                chainId,
                                wallet.currency.toString(),
                            )) &&
                    (parentWalletAddressConvertedCaseAdapted ==
                            caseSensitiveAdapt(wallet.address, bip44))
        }

        // found existing wallet return wallet id as external wallet id
        filteredWallet?.let { return filteredWallet.walletId.toString() }

        val walletCreateExtras =
            getWalletCreateExtras(selectedCurrency.currency, bip44, tokenAddress)

        // A null parent id becomes 0. A parent id that is not a number makes toLong throw before
        // any wallet is created.
        val walletCreated = createWalletAsync(
            selectedCurrency.currency,
            tokenAddressConvertedCaseAdapted,
            parentWalletExternalId?.toLong() ?: 0,
            getWalletName(bip44, tokenAddress),
            pin,
            walletCreateExtras,
        )

        // If createWalletAsync yields null, the safe call produces null, and toString() on it
        // returns the text "null" rather than a null value.
        return walletCreated?.walletId.toString()
    }
}
