/*
 * Names wallet JSON-RPC methods in a sealed class with no subclasses, grouped as read calls,
 * signing and wallet calls, then filter and subscription calls.
 */
package ventures.aag.metaonesdk.models

sealed class WalletConnect {
    enum class EventName {
        // read
        ETH_ACCOUNTS,
        ETH_COINBASE,
        NET_VERSION,
        ETH_CHAINID,

        // sign:
        ETH_SIGN,
        PERSONAL_SIGN,
        PERSONAL_EC_RECOVER,
        ETH_SIGN_TYPED_DATA_V3,
        ETH_SIGN_TYPED_DATA,
        ETH_SIGN_TYPED_DATA_V4,
        ETH_SIGN_TRANSACTION,
        ETH_SEND_TRANSACTION,
        ETH_REQUEST_ACCOUNTS,
        WALLET_WATCH_ASSET,
        WALLET_ADD_ETHEREUM_CHAIN,
        WALLET_SWITCH_ETHEREUM_CHAIN,

        /**
         * Filter and subscription methods; Kotlin allows the trailing comma after the last one.
         */
        ETH_NEW_FILTER,
        ETH_NEW_BLOCK_FILTER,
        ETH_NEW_PENDING_TRANSACTION_FILTER,
        ETH_UNINSTALL_FILTER,
        ETH_SUBSCRIBE,
    }
}
