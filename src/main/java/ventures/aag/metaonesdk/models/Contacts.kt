/*
 * Nests the contact and wallet-address data classes; a contact holds a list of addresses, and its
 * id and photo may be null.
 */
package ventures.aag.metaonesdk.models

sealed class Contacts {
    data class Contact(
        val id: String?,
        val name: String,
        val photo: String?,
        val wallets: List<ContactWalletAddress>
    )

    data class ContactWalletAddress(
        val id: String,
        val name: String,
        val address: String
    )
}
