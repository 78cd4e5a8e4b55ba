/*
 * Response wrappers for contact calls, each pairing a payload with a responseCode and nullable
 * errorType and error.
 */
package ventures.aag.metaonesdk.models.api

import ventures.aag.metaonesdk.models.Contacts

class ContactsApiModel {
    data class ContactsResponse(
        val data: ContactData,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    data class ContactResponse(
        val data: Contacts.Contact,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    /**
     * The list is a MutableList, so code holding a response can change its contacts in place.
     */
    data class ContactData(
        val contacts: MutableList<Contacts.Contact>
    )
}
