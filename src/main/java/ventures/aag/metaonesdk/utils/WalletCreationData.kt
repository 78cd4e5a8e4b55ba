package ventures.aag.metaonesdk.utils

import com.cybavo.wallet.service.wallet.Wallet

/**
 * Pairs a wallet id with a Wallet array; generated equals compares the array by reference.
 */
internal data class WalletCreationData(
    val walletId: String,
    val wallets: Array<Wallet>
)
