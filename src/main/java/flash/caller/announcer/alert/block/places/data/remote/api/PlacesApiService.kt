/*
 * Declares the Retrofit calls for place autocomplete and text search. Fixed parameters sit in each
 * path, and the annotated arguments are added as further query parameters.
 */
package flash.caller.announcer.alert.block.places.data.remote.api

import flash.caller.announcer.alert.block.places.data.remote.model.AutoCompleteRes
import flash.caller.announcer.alert.block.places.data.remote.model.SearchPlacesRes
import retrofit2.http.GET
import retrofit2.http.Query

interface PlacesApiService {
    @GET("queryautocomplete/json?radius=1000")
    suspend fun autoComplete(
        @Query("input")input : String,
        @Query("location")location : String,
        @Query("key")key : String
    ) : AutoCompleteRes

    @GET("findplacefromtext/json?inputtype=textquery&fields=formatted_address,name,geometry")
    suspend fun searchPlaces(
        @Query("locationbias")locationBias : String?,
        @Query("input")input : String,
        @Query("key")key : String
    ) : SearchPlacesRes
}
