/*
 * Nested immutable data classes describe an app configuration, with Config at the top holding one
 * PlatformConfig each for iOS and Android, plus NFT campaigns, URLs, supported networks, public
 * RPC URL lists keyed by string, facets, currencies and a pub string. PlatformConfig nests two
 * VersionData entries (min and latest) and a DAppStoreData. The nested classes are not declared as
 * subclasses of the sealed AppConfig, which serves only as a namespace here. SupportedNetwork is
 * the only class that overrides equality, because it holds arrays.
 */
package unnamed

import ventures.aag.metaonesdk.models.Wallets

sealed class AppConfig {

    data class VersionData(
        val version: String,
        val desc: String,
        val uri: String? = null,
        val logout: Boolean
    )

    data class PlatformConfig(
        val min: VersionData,
        val latest: VersionData,
        val fiatOnRamp: Boolean,
        val fiatOffRamp: Boolean,
        val disableFiatOnRamp: List<String>,
        val disableFiatOffRamp: List<String>,
        val dAppStore: DAppStoreData,
        val isAppStore: Boolean,
        val enableNFT: Boolean,
        val disableSwap: List<String>,
        val enableSwap: Boolean
    )

    data class DAppStoreData(
        val off: Boolean,
        val disabled: List<String>,
    )

    data class NftCampaign(
        val url: String,
        val contractAddress: String,
        val externalCurrencyId: String,
        val contractType: String,
        val chainId: Int
    )

    data class Urls(
        val ipfs: String
    )

    data class SupportedNetwork(
        val mainnet: Array<Wallets.Network>,
        val testnet: Array<Wallets.Network>,
        val mappedBip44: Map<String, Wallets.MappedBip44DataType>,
        val mappedExternalIds: Map<String, String>
    ) {
        /**
         * Generated data-class equality compares Array properties by reference, so mainnet and
         * testnet are compared with contentEquals instead; two instances built from separate
         * arrays with equal elements compare equal, while the maps are compared by their entries
         * with !=.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SupportedNetwork

            if (!mainnet.contentEquals(other.mainnet)) return false
            if (!testnet.contentEquals(other.testnet)) return false
            if (mappedBip44 != other.mappedBip44) return false
            if (mappedExternalIds != other.mappedExternalIds) return false

            return true
        }

        /**
         * Mirrors equals by hashing array contents rather than identity, combining the four fields
         * with the usual multiplier 31 so that equal instances always produce equal hash codes.
         */
        override fun hashCode(): Int {
            var result = mainnet.contentHashCode()
            result = 31 * result + testnet.contentHashCode()
            result = 31 * result + mappedBip44.hashCode()
            result = 31 * result + mappedExternalIds.hashCode()
            return result
        }
    }

    data class FacetData(
        val name: String,
        val locale: String,
        val icon: String,
        val resource: String,
        val updatedAt: Long,
    )

    data class CurrencyData(
        val name: String,
        val code: String,
        val symbol: String,
        val icon: String,
    )

    data class Config(
        val iOS: PlatformConfig,
        val android: PlatformConfig,
        val nftCampaigns: List<NftCampaign>,
        val urls: Urls,
        val supportedNetwork: SupportedNetwork,
        val publicRpcUrls: Map<String, List<String>>,
        val facets: List<FacetData>,
        val currencies: List<CurrencyData>,
        val pub: String
    )
}
