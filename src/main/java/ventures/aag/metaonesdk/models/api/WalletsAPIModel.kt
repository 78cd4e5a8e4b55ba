/*
 * Nests the request and response shapes for the wallet API inside a sealed class, though none of
 * them extends it. Each wraps domain models from Wallets, NFT or RiskScore, or carries plain ids,
 * names, flags, codes or strings.
 */
package ventures.aag.metaonesdk.models.api

import com.cybavo.wallet.service.wallet.Wallet
import ventures.aag.metaonesdk.models.NFT
import ventures.aag.metaonesdk.models.RiskScore
import ventures.aag.metaonesdk.models.Wallets

sealed class WalletsAPIModel {

	data class UserWalletsResponse(val wallets: List<Wallets.UserWallet>)

	data class UserWalletResponse(val wallet: Wallets.UserWallet)

	data class UserCurrenciesResponse(val currencies: List<Wallets.UserCurrency>)

	data class UserCurrencyResponse(val currency: Wallets.UserCurrency)

	data class UserNFTsResponse(
		val data: UserData,
	) {
		data class UserData(
			val entries: List<NFT.UserNFT>,
			val total: Int,
		)
	}

	data class SyncWalletsRequest(
		val synchronous: Boolean,
		val emptyWallets: Boolean,
		val data: Array<Wallet>,
	)

	data class SyncWalletsResponse(val responseCode: String)

	enum class WalletRequestMode {
		WALLETS,
		CURRENCIES,
		;

		/**
		 * Uses the constant's name, so WALLETS yields "wallets" and CURRENCIES yields
		 * "currencies".
		 */
		fun toLowerCase(): String = this.name.lowercase()
	}

	data class UpdateWalletNameRequest(
		val walletId: String,
		val name: String,
	)

	data class RiskScoreResponse(val data: RiskScore.RiskScoreData)

	data class OneTimeQrResponse(val data: Wallets.OneTimeQrData)

	data class ConvertedAddressResponse(val result: String)
}
