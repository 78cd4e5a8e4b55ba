/*
 * Starts one concurrent wallet-creation job per network in the receiving scope and adds each
 * Deferred to the caller's list. It returns without waiting, so the caller must await the jobs.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.CreateWalletResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.models.Wallets

internal suspend fun CoroutineScope.createAccountWalletsJobs(
    filteredList: List<Wallets.Network>,
    createWalletResults: MutableList<Deferred<CreateWalletResult?>>,
    service: WalletService,
    pinSecret: String
) {
    for(currency in filteredList) {
        // The external currency id is adjusted per chain before it is parsed as a Long. A
        // non-numeric result fails inside that job's toLong call.
        val externalCurrencyIdAdjusted = CurrencyHelper.getAdjustedExternalCurrencyId(
            currency.chainId,
            currency.externalCurrencyId.toString()
        )

        val createWalletJob =
            async {
                service.createWalletAsync(
                    externalCurrencyIdAdjusted.toLong(),
                    null,
                    0L,
                    name = "${currency.name} (${currency.currency})",
                    pinSecret = pinSecret,
                    null
                )
            }
        createWalletResults.add(createWalletJob)
    }

}
