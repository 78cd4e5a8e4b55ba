package ventures.aag.metaonesdk

/**
 * Base URLs chosen by BuildConfig.ENVIRONMENT each time they are read; an unknown environment
 * throws IllegalArgumentException.
 */
internal class ConfigProvider {
    companion object {
        /*
         ########### API URL's ###########
          Private one API URL's depending 
          on the BuildConfig.ENVIRONMENT
        */

        val API_BASE_URL: String
            get() = when (BuildConfig.ENVIRONMENT) {
                "test", "dev" -> "https://api-test.example/sdk/"
                "stage" -> "https://api-stage.example/sdk-mainnet/"
                "prod" -> "https://api.example/sdk/"
                else -> throw IllegalArgumentException("Invalid environment: ${BuildConfig.ENVIRONMENT}")
            }

        // Cybavo API URL's depending on the BuildConfig.ENVIRONMENT
        val WALLET_URL: String
            get() = when (BuildConfig.ENVIRONMENT) {
                "test", "dev" -> "https://wallet-test-testnet.example/v1/mw/"
                "stage" -> "https://wallet-stage-mainnet.example/v1/mw/"
                "prod" -> "https://wallet-mainnet.example/v1/mw/"
                else -> throw IllegalArgumentException("Invalid environment: ${BuildConfig.ENVIRONMENT}")
            }

        /*
         ########### Web SDK URL ###########
          Private web client URL depending 
          on the BuildConfig.ENVIRONMENT
        */
        val WEB_SDK_URL: String
            get() = when (BuildConfig.ENVIRONMENT) {
                "test", "dev" -> "http://10.0.2.2:3000/spp/wallets"
                "stage" -> "https://web-client-dev.example/spp/wallets"
                "prod" -> "https://web-client-dev.example/spp/wallets"
                else -> throw IllegalArgumentException("Invalid environment: ${BuildConfig.ENVIRONMENT}")
            }
    }
}
