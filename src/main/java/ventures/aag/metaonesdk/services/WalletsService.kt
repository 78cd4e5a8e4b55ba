/*
 * Thin wrappers over the wallets API client. Each method builds a request, enqueues it to run
 * asynchronously, and adapts the response through Helpers.convertRetroToM1Callback so the caller
 * gets an M1EnqueueCallback. The wallet and currency calls pass a lowercased WalletRequestMode
 * name as their first argument, which picks the wallets or currencies resource. The object holds
 * no state, so calls are independent and may come in any order.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.WalletsAPIModel

object WalletsService {
     fun getWallets(callback: M1EnqueueCallback<WalletsAPIModel.UserWalletsResponse>) {
        ApiClient.getWallets().getWallets(WalletsAPIModel.WalletRequestMode.WALLETS.toLowerCase())
            .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

     /**
      * A null walletId is passed on unchanged; this method does no check on it.
      */
     fun getWallet(walletId: String?, callback: M1EnqueueCallback<WalletsAPIModel.UserWalletResponse>) {
        ApiClient.getWallets().getWallet(WalletsAPIModel.WalletRequestMode.WALLETS.toLowerCase(), walletId)
            .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

     fun getCurrencies(callback: M1EnqueueCallback<WalletsAPIModel.UserCurrenciesResponse>) {
        ApiClient.getWallets().getCurrencies(WalletsAPIModel.WalletRequestMode.CURRENCIES.toLowerCase())
            .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

     fun getCurrency(id: String?, callback: M1EnqueueCallback<WalletsAPIModel.UserCurrencyResponse>) {
        ApiClient.getWallets().getCurrency(WalletsAPIModel.WalletRequestMode.CURRENCIES.toLowerCase(), id)
            .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

     /**
      * Search text, limit and offset go to the client unchanged, with no range or null checks
      * here, and no request mode is passed.
      */
     fun getNFTs(walletId: String?, queryString: String?, limit: Int, offset: Int, callback: M1EnqueueCallback<WalletsAPIModel.UserNFTsResponse>) {
        ApiClient.getWallets().getUserNFTs(walletId, queryString, limit, offset)
            .enqueue(Helpers.convertRetroToM1Callback(callback))
    }


}
