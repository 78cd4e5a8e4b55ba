package ventures.aag.metaonesdk.helpers

import ventures.aag.metaonesdk.api.Constants
import ventures.aag.metaonesdk.repository.AppRepository

object CurrencyHelper {
    /**
     * The wallet service's currency id for a network: EVM chains share bip44 60, so the app
     * config maps a chain id to its own id (mappedBip44) or to a coin symbol (mappedExternalIds,
     * looked up in Constants.coinIds); any other network keeps its bip44.
     */
    fun getAdjustedExternalCurrencyId(chainId: String, bip44: String): String {
        // Without an app config, the bip44 comes back unchanged.
        val supportedNetwork = AppRepository.getAppConfig()?.supportedNetwork
        // mappedBip44 is tried first; mappedExternalIds is used only for chains it lacks.
        supportedNetwork?.mappedBip44?.get(chainId)?.let { return it.id.toString() }
        supportedNetwork?.mappedExternalIds?.get(chainId)?.let { symbol ->
            Constants.coinIds[symbol]?.let { return it.toString() }
        }
        return bip44
    }
}
