/*
 * Defines the payloads returned by user-related API calls: an app configuration that can be turned
 * into the SDK's config model, and a user profile with optional acknowledgement and account flags.
 */
package ventures.aag.metaonesdk.models.api

import com.google.gson.Gson
import unnamed.AppConfig
import ventures.aag.metaonesdk.models.User

sealed class UserApiModel {
    data class AppConfigResponse(
        val iOS: AppConfig.PlatformConfig,
        val android: AppConfig.PlatformConfig,
        val nftCampaigns: List<AppConfig.NftCampaign>,
        val urls: AppConfig.Urls,
        val supportedNetwork: AppConfig.SupportedNetwork,
        val publicRpcUrls: Map<String, List<String>>,
        val facets: List<AppConfig.FacetData>,
        val currencies: List<AppConfig.CurrencyData>,
        val pub: String
    ) {
        // Converts by serializing to JSON and parsing it back as the config model
        fun toAppConfig(): AppConfig.Config {
            // Gson matches fields by their JSON names, so a Config field with no same-named
            // property here gets no value from this response.
            return Gson().fromJson(Gson().toJson(this), AppConfig.Config::class.java)
        }
    }

    /**
     * The flags are nullable Booleans, so a field missing from the response stays null instead of
     * reading as false.
     */
    data class GetProfileResponse(
        val profile: User.Profile,
        val ackTnC: Boolean?,
        val ackPrivacy: Boolean?,
        val hasPwd: Boolean?,
        val referralCode: String?,
        val referencedBy: String?
    )
}
