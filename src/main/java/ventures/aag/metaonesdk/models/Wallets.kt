/*
 * Data holders for wallet, currency, network and token records, grouped under one sealed class
 * that acts only as a namespace, since none of the nested classes extends it. UserWallet and
 * UserCurrency are the outermost records: they hold Network, Images, WalletToken, CurrencyWallet
 * and Details, and Details in turn holds Bip44, Coingecko and Basic. Nullable fields can be absent
 * and must be checked before use. Data classes give value equality and copy().
 */
package ventures.aag.metaonesdk.models

// All the wallet models are nested inside one sealed class
sealed class Wallets {


    /**
     * Reaching an image here takes two safe calls, coingecko?.image, because both coingecko and
     * its image are nullable.
     */
    data class Details(
        val name: String,
        val symbol: String,
        val bip44: Bip44,
        val coingecko: Coingecko?, // Make coingecko model optional
        val basic: Basic?,
    )


    data class MappedBip44DataType(
        val id: Long,
        val svg: String,
        val gasless: Boolean
    )


    data class Bip44(
        val name: String,
        val id: String,
        val bip44: String,
        val symbol: String
    )


    /**
     * Because image is nullable, a present Coingecko still may carry no images.
     */
    data class Coingecko(
            val image: Images?
    )


    data class Basic(
        val currencyBIP44: String
    )


    data class Images(
        val thumb: String, val small: String, val large: String
    )


    /**
     * Only chainId and alchemyNetwork are non-null, so every flag such as enabled or autoCreate
     * can be null and callers must choose how to treat that.
     */
    data class Network(
        val chainId: String,
        val currency: String?,
        val name: String?,
        val externalCurrencyId: String?,
        val rpcUrl:String?,
        val image: Images?,
        val recent: Boolean?,
        val autoCreate: Boolean?,
        val enabled: Boolean?,
        val network: String?,
        val alchemyNetwork:String
    )


    /**
     * Here image is required, unlike on UserWallet and CurrencyWallet where it is nullable.
     */
    data class WalletToken(
        val currencyName: String?,
        val currencySymbol: String?,
        val tokenDecimals: Int,
        val price: String?,
        val assetRef: String,
        val externalWalletId: String?,
        val externalCurrencyId: String,
        val balance: String,
        val contractAddress: String,
        val image: Images
    )


    /**
     * The first fifteen fields match CurrencyWallet field for field; tokens can be null as well as
     * empty.
     */
    data class UserWallet(
        val _id: String,
        val name: String,
        val address: String,
        val addressRegex: String?,
        val alternativeAddress: String?,
        val alternativeAddressRegex: String?,
        val externalWalletId: String?,
        val externalCurrencyId: String?,
        val balance: String,
        val image: Images?,
        val network: Network?,
        val contractAddress: String?,
        val assetRef: String,
        val security: Boolean?,
        val hidden: Boolean?,
        val currencyName: String,
        val currencySymbol: String,
        val price: String,
        val tokens: List<WalletToken>?,
        val type: String?,
        val nftBalance: Int?,
        val fiat: Int?
    )


    /**
     * Wallets is a non-null list, while supportedChains and details can be null.
     */
    data class UserCurrency(
        val externalCurrencyId: String?,
        val currencyName: String,
        val currencySymbol: String,
        val tokenDecimals: Int?,
        val rpcUrl: String?,
        val currency: String,
        val balance: String,
        val price: String,
        val assetRef: String,
        val wallets: List<CurrencyWallet>,
        val supportedChains: List<Network>?,
        val details: Details?,
        val decimals: Int?,
        val image: Images?,
        val fiat: Int?
    )

    data class CurrencyWallet(
        val _id: String,
        val name: String,
        val address: String,
        val addressRegex: String?,
        val alternativeAddress: String?,
        val alternativeAddressRegex: String?,
        val externalWalletId: String?,
        val externalCurrencyId: String?,
        val balance: String,
        val image: Images?,
        val network: Network?,
        val contractAddress: String?,
        val assetRef: String,
        val security: Boolean?,
        val hidden: Boolean?,
    )


    data class OneTimeQrData(
        val code: String, val expires: Long
    )

    /**
     * Ordinals follow declaration order: EVM is 0, SOLANA 1, BITCOIN 2.
     */
    enum class WalletsTypes {
        EVM, SOLANA, BITCOIN
    }


}
