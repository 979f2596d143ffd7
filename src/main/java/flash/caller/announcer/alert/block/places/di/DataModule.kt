/*
 * Registers the five repositories with Koin, each built with one constructor dependency that get()
 * resolves from the Koin graph.
 */
package flash.caller.announcer.alert.block.places.di

import flash.caller.announcer.alert.block.places.data.local.repository.AddPlaceRepository
import flash.caller.announcer.alert.block.places.data.local.repository.DeletePlaceRepository
import flash.caller.announcer.alert.block.places.data.local.repository.GetPlacesRepository
import flash.caller.announcer.alert.block.places.data.remote.repository.AutoCompleteRepository
import flash.caller.announcer.alert.block.places.data.remote.repository.SearchPlacesRepository

import org.koin.dsl.module

val dataModule = module {
    // single keeps one instance per Koin context, so every injection of a repository receives the
    // same shared object.
    single { AutoCompleteRepository(get()) }
    single { SearchPlacesRepository(get()) }
    single { GetPlacesRepository(get()) }
    single { AddPlaceRepository(get()) }
    single { DeletePlaceRepository(get()) }
}
