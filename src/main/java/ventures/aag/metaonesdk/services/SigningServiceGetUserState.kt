package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult

import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the user state arrives and returns it, possibly null; an error returns null.
 */
internal suspend fun getUserStateBlock(callback: Callback<GetUserStateResult>?) =
        suspendCoroutine<GetUserStateResult?> { continuation ->
            WalletService().getUserState(
                    GetUserStateCallback(
                            callback = callback, continuation))
        }
