/*
 * Groups risk-score models in a sealed class with no subclasses; RiskScoreData pairs an integer
 * risk with its messages.
 */
package ventures.aag.metaonesdk.models

sealed class RiskScore {

    data class RiskScoreData(
        val risk: Int,
        val messages: List<RiskScoreMessage>
    ) {
        /**
         * Every field defaults to null, so a message can carry any subset.
         */
        data class RiskScoreMessage(
            val contractAddress: String? = null,
            val walletAddress: String? = null,
            val type: String? = null,
            val message: String? = null,
            val reason: String? = null
        )
    }
}
