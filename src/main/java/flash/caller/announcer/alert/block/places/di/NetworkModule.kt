package flash.caller.announcer.alert.block.places.di

import flash.caller.announcer.alert.block.places.data.remote.api.PlacesApiService
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The places web service. */
const val PLACES_API_URL = "https://maps.googleapis.com/maps/api/place/"

/** Setting (a system property) that points the places calls at another server, e.g. a local one on 127.0.0.1. */
const val PLACES_API_URL_SETTING = "places.api.url"

val networkModule: Module = module {
    single<PlacesApiService> {
        Retrofit.Builder()
            .baseUrl(System.getProperty(PLACES_API_URL_SETTING) ?: PLACES_API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PlacesApiService::class.java)
    }
}
