/*
 * Exposes wallet, currency, NFT, transaction, contact and SSO-link requests as methods that each
 * hand their arguments and callback unchanged to a single static-style service call. The class
 * holds no state and imposes no call order. No method returns data: results reach the caller only
 * through the supplied callback.
 */
package ventures.aag.metaonesdk.managers

import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.models.api.ContactsApiModel
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.services.AuthService
import ventures.aag.metaonesdk.services.ContactService
import ventures.aag.metaonesdk.services.TransactionsService
import ventures.aag.metaonesdk.services.WalletsService

/**
 * Has no fields, so every instance behaves identically and any instance can be used.
 */
class MetaOneSDKApiManager {
    // SSO link
    internal fun link(requestData: AuthApiModel.SSOLinkRequest, callback: M1EnqueueCallback<AuthApiModel.AuthResponse>) {
        // Internal visibility keeps SSO linking callable only from within this module.
        AuthService.ssoLink(requestData, callback)
    }

    // Get Wallets
    fun getWallets(callback: M1EnqueueCallback<WalletsAPIModel.UserWalletsResponse>) {
        WalletsService.getWallets(callback)
    }

    // Get Wallet
    fun getWallet(walletId: String?, callback: M1EnqueueCallback<WalletsAPIModel.UserWalletResponse>) {
        // A null walletId is passed on without any check here.
        WalletsService.getWallet(walletId, callback)
    }

    // Get Currencies
    fun getCurrencies(callback: M1EnqueueCallback<WalletsAPIModel.UserCurrenciesResponse>) {
        WalletsService.getCurrencies(callback)
    }

    // Get Currency
    fun getCurrency(id: String?, callback: M1EnqueueCallback<WalletsAPIModel.UserCurrencyResponse>) {
        WalletsService.getCurrency(id, callback)
    }

    // Get NFTs
    fun getNFTs(
        walletId: String?,
        searchString: String?,
        limit: Int = 100,
        offset: Int = 0,
        callback: M1EnqueueCallback<WalletsAPIModel.UserNFTsResponse>
    ) {
        // When the caller omits paging, limit 100 and offset 0 are filled in here before
        // forwarding.
        WalletsService.getNFTs(walletId, searchString, limit, offset, callback)
    }

    // Get Transactions
    fun getTransactions(
        walletId: String?,
        assetRef: String?,
        bip44: String?,
        tokenAddress: String?,
        page: Int?,
        offset: Int?,
        callback: M1EnqueueCallback<TransactionAPIModel.TransactionsResponse>? = null
    ) {
        // The callback defaults to null and is forwarded as null when omitted.
        TransactionsService.getTransactions(walletId, assetRef, bip44, tokenAddress, page, offset, callback)
    }

    // Get Transaction
    fun getTransaction(walletId: String?, chainId: String?, bip44: String?, callback: M1EnqueueCallback<TransactionAPIModel.TransactionResponse>? = null) {
        TransactionsService.getTransaction(walletId, chainId, bip44, callback)
    }

    // Get Contacts
    fun getUserContacts(callback: M1EnqueueCallback<ContactsApiModel.ContactsResponse>) {
        ContactService.getUserContacts(callback)
    }

    // Get Contact With Id
    fun getUserContactWithId(id: String, callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>) {
        // Unlike the other lookups, id is non-nullable, so the compiler rejects a null here.
        ContactService.getUserContactWithId(id, callback)
    }
}
