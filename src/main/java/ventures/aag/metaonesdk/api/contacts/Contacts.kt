/*
 * Declares Retrofit calls to list, fetch, create, update and delete the user's contacts. Create
 * and update send a Contact as the JSON body.
 */
package ventures.aag.metaonesdk.api.contacts

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import ventures.aag.metaonesdk.models.Contacts.Contact
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.ContactsApiModel

interface Contacts {
    @GET("user/contacts")
    fun getUserContacts(): Call<ContactsApiModel.ContactsResponse>

    @GET("user/contact/{id}")
    fun getUserContactWithId(@Path("id") id: String): Call<ContactsApiModel.ContactResponse>

    /**
     * With a leading slash, Retrofit resolves the path from the host root and drops any path in
     * the base URL, unlike the two GETs above. The PUT and DELETE below do the same.
     */
    @POST("/user/contact")
    fun addUserContact(@Body data: Contact): Call<ContactsApiModel.ContactResponse>

    @PUT("/user/contact/{id}")
    fun updateUserContact(@Path("id") id: String, @Body data: Contact): Call<ContactsApiModel.ContactResponse>

    @DELETE("/user/contact/{id}")
    fun deleteUserContactWithId(@Path("id") id: String): Call<Response>
}
