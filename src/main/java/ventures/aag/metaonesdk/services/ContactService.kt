/*
 * Wraps the contacts API client in asynchronous calls. Each method builds one request from
 * ApiClient.getContacts() and enqueues it, so nothing is returned and the caller does not block.
 * The outcome reaches the caller only through the M1EnqueueCallback adapted by
 * Helpers.convertRetroToM1Callback. That callback may be omitted, since every parameter for it
 * defaults to null.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.models.Contacts
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.ContactsApiModel

object ContactService {
    fun getUserContacts(
            callback: M1EnqueueCallback<ContactsApiModel.ContactsResponse>? = null,
    ) {
        ApiClient.getContacts().getUserContacts().enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * The id is passed unchanged as the only request argument.
     */
    fun getUserContactWithId(
            id: String,
            callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>? = null,
    ) {
        ApiClient.getContacts().getUserContactWithId(id)
                .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    fun addUserContact(
            data: Contacts.Contact,
            callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>? = null,
    ) {
        ApiClient.getContacts().addUserContact(data)
                .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * Takes both the contact id and a Contact body, unlike addUserContact, which sends a body
     * alone.
     */
    fun updateUserContact(
            id: String,
            data: Contacts.Contact,
            callback: M1EnqueueCallback<ContactsApiModel.ContactResponse>? = null,
    ) {
        ApiClient.getContacts().updateUserContact(id, data)
                .enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * Deletion reports a plain Response rather than a contact model.
     */
    fun deleteUserContactWithId(
            id: String,
            callback: M1EnqueueCallback<Response>? = null,
    ) {
        ApiClient.getContacts().deleteUserContactWithId(id)
                .enqueue(Helpers.convertRetroToM1Callback(callback))
    }
}
